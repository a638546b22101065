/*
 * Runs a workout counter screen. Four fields give sets, rest seconds, reps and seconds per rep.
 * Start hands them to a back_start worker thread that steps through them once a second, speaks the
 * counts through TextToSpeech and posts each shown number back to the main thread through
 * mHandler. Pause and Stop reach the worker only through the volatile stopThread flag, and runs
 * lets a newer Start retire an older worker. Named presets are kept as five parallel string lists,
 * each saved in its own SharedPreferences file as List.toString() text and parsed back in
 * onCreate; the options menu is rebuilt from the name list so each item id is that preset's index.
 */
package com.valbeza.newexercise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also the drawer's item listener, so onNavigationItemSelected receives the NavigationView clicks
 * wired up in onCreate.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set_val, Rest_val, Reps_val and In_val show the current set, rest seconds left, rep and rep
     * seconds left; start() shows them and vis() hides them.
     */
    Button Start, Stop, Pause, Set_val, Rest_val, Reps_val, In_val;
    /**
     * editText1 to editText4 hold sets, rest seconds, reps and seconds per rep, in that order, as
     * the worker parses them; name holds a preset name while one is being added.
     */
    EditText editText1, editText2, editText3, editText4, name;
    Button but_add;
    public static final String BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Assigned only by preInAd(), which makes a new object each call, so isLoaded() refers to the
     * latest request.
     */
    InterstitialAd mInt;
    AdView adView;
    /**
     * Created with the activity on the main thread, so runnables the worker posts here run on the
     * main thread, where views may be changed.
     */
    private Handler mHandler = new Handler();
    TextToSpeech tts;
    /**
     * 0 running, 1 paused, 2 stopped, 3 running again after a pause; the worker treats every value
     * but 1 and 2 as running. It is volatile so the worker thread sees writes made by the button
     * handlers.
     */
    volatile int stopThread = 0;
    /**
     * Counts the workouts started. A worker whose number is no longer the latest ends quietly at
     * its next check, so Start pressed soon after Stop never leaves the old count running.
     */
    volatile int runs = 0;
    /**
     * The same four views as editText1 to editText4 (same ids), looked up again by savecdata and
     * loadcdata.
     */
    EditText cs, cr, crp, ci;

    /**
     * Parallel lists: entry k of list and of list1 to list4 form one preset (name, sets, rest,
     * reps, interval), so every add and remove must touch all five at the same index.
     */
    List<String> list1, list2, list3, list4;
    List<String> list;
    DrawerLayout drawer;

    /**
     * Sets up ads, views, speech and the drawer, then rebuilds the preset lists from preferences
     * and fills the four fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AudienceNetworkAds.initialize(this);
        AdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(BANNER_AD_ID);
// Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The banner in the layout is the one that gets an ad request here.
        adView=findViewById(R.id.adView);
        AdRequest adreq = new AdRequest.Builder().build();
        adView.loadAd(adreq);
        preInAd();

        Start = findViewById(R.id.button7);
        Stop = findViewById(R.id.button_stp);
        Pause = findViewById(R.id.button_pause);
        Set_val = findViewById(R.id.button_val_set);
        Rest_val = findViewById(R.id.button_val_rest);
        Reps_val = findViewById(R.id.button_val_reps);
        In_val = findViewById(R.id.button_val_in);

        editText1 = findViewById(R.id.editText13);
        editText2 = findViewById(R.id.editText14);
        editText3 = findViewById(R.id.editText15);
        editText4 = findViewById(R.id.editText16);
        // The speech engine binds asynchronously; English is set only once onInit reports success.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {

                    tts.setLanguage(Locale.ENGLISH);
                }

            }
        });


        //Navigation View
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        name = findViewById(R.id.editText_name);
        but_add = findViewById(R.id.button_add);

        //App menu
        SharedPreferences sharedPreferences = getSharedPreferences("MI", MODE_PRIVATE);
        list = new ArrayList<>();
        // Saved text has the List.toString() form written by appChange, e.g. "[Squat, Lunge]".
        // Dropping the brackets leaves "Squat, Lunge", which splits into "Squat" and " Lunge" and
        // trims to two names; "[]" leaves nothing to add.
        String data = sharedPreferences.getString("Menu", "[]");
        String trData = data.substring(1, data.length() - 1);
        if (!trData.isEmpty()) {
            // A single entry has no comma, so it is added whole.
            if (trData.contains(",")) {
                String[] listdata = trData.split(",");
                for (String sr : listdata) {
                    list.add(sr.trim());
                }
            } else {
                list.add(trData);
            }

        }
        // list1 to list4 are read the same way from their own files and keys, so their order
        // matches list as appChange wrote it.
        SharedPreferences sharedPreferences1 = getSharedPreferences("1", MODE_PRIVATE);
        list1 = new ArrayList<>();
        String data1 = sharedPreferences1.getString("01", "[]");
        String trData1 = data1.substring(1, data1.length() - 1);
        if (!trData1.isEmpty()) {
            if (trData1.contains(",")) {
                String[] listdata = trData1.split(",");
                for (String sr : listdata) {
                    list1.add(sr.trim());
                }
            } else {
                list1.add(trData1);
            }
        }
        SharedPreferences sharedPreferences2 = getSharedPreferences("2", MODE_PRIVATE);
        list2 = new ArrayList<>();
        String data2 = sharedPreferences2.getString("02", "[]");
        String trData2 = data2.substring(1, data2.length() - 1);
        if (!trData2.isEmpty()) {
            if (trData2.contains(",")) {
                String[] listdata = trData2.split(",");
                for (String sr : listdata) {
                    list2.add(sr.trim());
                }
            } else {
                list2.add(trData2);
            }
        }
        SharedPreferences sharedPreferences3 = getSharedPreferences("3", MODE_PRIVATE);
        list3 = new ArrayList<>();
        String data3 = sharedPreferences3.getString("03", "[]");
        String trData3 = data3.substring(1, data3.length() - 1);
        if (!trData3.isEmpty()) {
            if (trData3.contains(",")) {
                String[] listdata = trData3.split(",");
                for (String sr : listdata) {
                    list3.add(sr.trim());
                }
            } else {
                list3.add(trData3);
            }
        }
        SharedPreferences sharedPreferences4 = getSharedPreferences("4", MODE_PRIVATE);
        list4 = new ArrayList<>();
        String data4 = sharedPreferences4.getString("04", "[]");
        String trData4 = data4.substring(1, data4.length() - 1);
        if (!trData4.isEmpty()) {
            if (trData4.contains(",")) {
                String[] listdata = trData4.split(",");
                for (String sr : listdata) {
                    list4.add(sr.trim());
                }
            } else {
                list4.add(trData4);
            }
        }

        // Runs after the views are looked up, filling the four fields with the last started values
        // or the defaults.
        loadcdata();

    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine that onCreate binds.
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * Called from start(), so the next onCreate refills the fields with the last started workout.
     * apply() updates the in-memory values at once and writes to disk later.
     */
    public void savecdata() {
        SharedPreferences sharedPreferences = getSharedPreferences("prefne", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        cs = findViewById(R.id.editText13);
        editor.putString("CS", cs.getText().toString());
        cr = findViewById(R.id.editText14);
        editor.putString("CR", cr.getText().toString());
        crp = findViewById(R.id.editText15);
        editor.putString("CRP", crp.getText().toString());
        ci = findViewById(R.id.editText16);
        editor.putString("CI", ci.getText().toString());
        editor.apply();
    }

    /**
     * Defaults when nothing was saved yet: 3 sets, 10 rest seconds, 10 reps, 2 seconds per rep.
     */
    public void loadcdata() {
        SharedPreferences sharedPreferences = getSharedPreferences("prefne", MODE_PRIVATE);
        String data = sharedPreferences.getString("CS", "3");
        cs = findViewById(R.id.editText13);
        cs.setText(data);
        String data2 = sharedPreferences.getString("CR", "10");
        cr = findViewById(R.id.editText14);
        cr.setText(data2);
        String data3 = sharedPreferences.getString("CRP", "10");
        crp = findViewById(R.id.editText15);
        crp.setText(data3);
        String data4 = sharedPreferences.getString("CI", "2");
        ci = findViewById(R.id.editText16);
        ci.setText(data4);
    }

    /**
     * Worker that goes set by set: announce the set, wait two seconds, then for each rep speak its
     * number and count its interval down, then count the rest down. With the defaults 3, 10, 10, 2
     * one set takes 2 + 10×2 + 10 = 32 seconds, about 96 seconds in all plus any time paused.
     */
    class back_start implements Runnable {
        // Each worker counts with its own fields, so an old one can't change the new one's count.
        final int number = runs;
        /**
         * l counts interval seconds, m rest seconds, i sets and j reps.
         */
        int l = 0;
        int m = 0;
        int i = 0;
        int j = 0;
        int s = 0;
        int r = 0;
        int rp = 0;
        int in = 0;

        @Override
        public void run() {
            // A worker started while stopped, as the drawer and the presets do, ends before it
            // reads the fields, which may be empty.
            if (stopThread == 2) {
                return;
            }

            // Values are read once here, so edits made while the count runs don't change it.
            s = Integer.parseInt(editText1.getText().toString().trim());
            r = Integer.parseInt(editText2.getText().toString().trim());
            rp = Integer.parseInt(editText3.getText().toString().trim());
            in = Integer.parseInt(editText4.getText().toString().trim());
            for (i = 1; i <= s; i++) {
                // Pause holds the worker here, rechecking each second, so a Pause takes hold only
                // at the next check, after the current one-second step.
                while (stopThread == 1) {
                    delay();
                }

                // Posted so the reset runs on the main thread after any updates this worker
                // already posted.
                if (stopThread == 2) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            vis();

                        }
                    });
                    return;
                }
                // A newer Start has raised runs; leave without vis() so the new run's controls
                // stay shown.
                if (number != runs) {
                    return;
                }
                // QUEUE_ADD keeps each phrase in order behind whatever is still being spoken.
                tts.speak("SET", TextToSpeech.QUEUE_ADD, null);
                tts.speak(String.valueOf(i), TextToSpeech.QUEUE_ADD, null);
                final String set = String.valueOf(i);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Set_val.setText(set);
                    }
                });
                // Two one-second steps between the set announcement and the first rep; a Pause or
                // Stop made here is seen only at the first rep check.
                delay();
                delay();
                tts.speak("READY", TextToSpeech.QUEUE_ADD, null);
                for (j = 1; j <= rp; j++) {
                    while (stopThread == 1) {
                        delay();
                    }
                    if (stopThread == 2) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                vis();
                            }
                        });

                        return;
                    }
                    if (number != runs) {
                        return;
                    }

                    tts.speak(String.valueOf(j), TextToSpeech.QUEUE_ADD, null);
                    final String rep = String.valueOf(j);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Reps_val.setText(rep);
                        }
                    });
                    // Counts the interval down: with in = 2 the field shows 1, then 0, one second
                    // apart, so each rep lasts in seconds.
                    for (l = 1; l <= in; l++) {
                        while (stopThread == 1) {
                            delay();
                        }
                        if (stopThread == 2) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    vis();
                                }
                            });
                            return;
                        }
                        if (number != runs) {
                            return;
                        }
                        final String left = String.valueOf(in - l);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                In_val.setText(left);
                            }
                        });
                        delay();
                    }


                }
                // QUEUE_FLUSH drops rep numbers still waiting to be spoken, so the rest cue is
                // heard at once.
                tts.speak("And Rest", TextToSpeech.QUEUE_FLUSH, null);
                // Shows r - m: with r = 10 it runs 9 down to 0 over ten seconds. The rest also
                // follows the last set.
                for (m = 1; m <= r; m++) {
                    while (stopThread == 1) {
                        delay();
                    }
                    if (stopThread == 2) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                vis();
                            }
                        });
                        return;
                    }
                    if (number != runs) {
                        return;
                    }
                    final String rest = String.valueOf(r - m);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Rest_val.setText(rest);
                        }
                    });
                    delay();
                }
            }
            // Only the latest worker resets the controls when a count ends on its own.
            if (number != runs) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    vis();
                }
            });
        }
    }

    /**
     * Shows a centred hint for the sets field; the three help methods below do the same for rest,
     * reps and interval.
     */
    public void help_set(View v) {
        Toast toast = Toast.makeText(this, "Number of Sets to do... ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void help_rest(View v) {
        Toast toast = Toast.makeText(this, "Resting Time between Two Sets... ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void help_rep(View v) {
        Toast toast = Toast.makeText(this, "Number of Repetitions... ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void help_interval(View v) {
        Toast toast = Toast.makeText(this, "Time Interval between Two Repetitions... ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * All four fields must be non-empty; otherwise only a toast shows and no worker starts.
     */
    public void start(View v) {
        if ((editText1.length() < 1) || (editText2.length() < 1) || (editText3.length() < 1) || (editText4.length() < 1)) {
            Toast toast = Toast.makeText(this, "FILL ALL DETAILS...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Clearing the flag first lets a paused earlier worker leave its wait loop, and
            // raising runs then makes it exit at its next check. The new back_start is built after
            // runs++, so it captures the new number.
            stopThread = 0;
            runs++;
            // Saves the values before counting so they come back on the next launch.
            savecdata();
            Start.setVisibility(View.INVISIBLE);
            Pause.setVisibility(View.VISIBLE);
            Stop.setVisibility(View.VISIBLE);

            Set_val.setVisibility(View.VISIBLE);
            Rest_val.setVisibility(View.VISIBLE);
            Reps_val.setVisibility(View.VISIBLE);
            In_val.setVisibility(View.VISIBLE);
            back_start st = new back_start();
            Thread th = new Thread(st);
            th.start();
        }
    }

    /**
     * Toggles from 1 (paused) to 3, which the worker treats as running, and from any other value
     * to 1. The label names the action the next press takes.
     */
    public void pause(View v) {
        if (stopThread == 1) {
            stopThread = 3;
            Pause.setText("PAUSE");
        } else {
            stopThread = 1;
            Pause.setText("PLAY");
        }
    }

    /**
     * Resets the controls at once; the worker sees 2 up to a second later, or two seconds after a
     * set announcement, and posts vis() again.
     */
    public void stop(View v) {

        vis();
        stopThread = 2;
    }

    /**
     * The worker's unit of time: each count step is one call. An interrupt is only printed, and
     * the count goes on.
     */
    void delay() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen to idle. It touches views, so the worker calls it through mHandler;
     * putting the label back to PAUSE covers a Stop made while paused.
     */
    void vis() {
        Pause.setText("PAUSE");
        Start.setVisibility(View.VISIBLE);
        Pause.setVisibility(View.INVISIBLE);
        Stop.setVisibility(View.INVISIBLE);
        Set_val.setVisibility(View.INVISIBLE);
        Rest_val.setVisibility(View.INVISIBLE);
        Reps_val.setVisibility(View.INVISIBLE);
        In_val.setVisibility(View.INVISIBLE);
    }

    /**
     * Every branch ends by closing the drawer and returning true, which marks the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Shows the name field and add button for saving the current four values as a preset;
            // Start stays hidden until an add goes through or home is chosen.
            case R.id.nav_add:
                name.setVisibility(View.VISIBLE);
                but_add.setVisibility(View.VISIBLE);
                Start.setVisibility(View.INVISIBLE);
                break;
            case R.id.nav_gym:
                // Setting 2 makes a running count leave at its next check and post vis() to reset
                // the controls. The fresh back_start started here sees 2 and ends at once.
                stopThread = 2;
                back_start runnab = new back_start();
                Thread th = new Thread(runnab);
                th.start();
                startActivity(new Intent(MainActivity.this, GymLog.class));
                break;
            // Ends any count, opens a new MainActivity on top, and puts this one back to the idle
            // layout.
            case R.id.nav_home:
                stopThread = 2;
                runnab = new back_start();
                th = new Thread(runnab);
                th.start();
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                name.setVisibility(View.INVISIBLE);
                but_add.setVisibility(View.INVISIBLE);
                Start.setVisibility(View.VISIBLE);
                break;
            case R.id.nav_pran:
                stopThread = 2;
                runnab = new back_start();
                th = new Thread(runnab);
                th.start();
                startActivity(new Intent(MainActivity.this, Pranayam.class));
                break;
            case R.id.nav_send:
                // Tries the store app's market link first; if no app handles it,
                // ActivityNotFoundException sends the same page to the web link.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;
            case R.id.nav_share:
                // Builds a WhatsApp send link carrying the invite text, opened with ACTION_VIEW
                // like the store page.
                String url = String.format("https://api.whatsapp.com/send?group=%s&text=%s", "",
                        "Hi! I am using this FREE WORKOUT REPCOUNTER app. You can also download this app for fit and healthy life." +
                                "Try now for free... https://play.google.com/store/apps/details?id=com.valbeza.newexercise");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                break;

        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back never calls super, so it closes the drawer or shows an ad but never leaves this screen.
     */
    @Override
    public void onBackPressed() {


        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // When no interstitial is ready, a new one is requested so a later back press may show
            // it.
            if (mInt.isLoaded()) {
                mInt.show();
            } else {
                preInAd();
                Toast.makeText(this, "USE MENU TO NAVIGATE..", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Items inflated here are cleared by onPrepareOptionsMenu, which lists the presets instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help, menu);

        return true;
    }


    /**
     * Item ids are preset indexes set in onPrepareOptionsMenu; a matching id opens a dialog to
     * load or delete that preset.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.addactivity) {

        } else {

            // Matches the id against each index, so only ids 0 to list.size() - 1 open a dialog.
            for (int i = 0; i < list.size(); i++) {
                if (i == item.getItemId()) {
                    final int finalI = i;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    View v = getLayoutInflater().inflate(R.layout.whattodo, null);
                    Button but_load = v.findViewById(R.id.button_load);
                    Button but_del = v.findViewById(R.id.button_del);
                    builder.setView(v);
                    final AlertDialog alertDialog = builder.create();
                    // Touching outside won't close it; only a load or delete that goes through
                    // dismisses it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    but_load.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If an interstitial is ready, the click only shows the ad; the preset
                            // loads on a click made while no ad is loaded, and that path also
                            // requests the next ad.
                            if (mInt.isLoaded()) {
                                mInt.show();
                            } else {
                                preInAd();

                                Toast.makeText(getApplicationContext(), list.get(finalI), Toast.LENGTH_SHORT).show();
                                name.setVisibility(View.VISIBLE);
                                Start.setVisibility(View.VISIBLE);
                                Pause.setVisibility(View.INVISIBLE);
                                Stop.setVisibility(View.INVISIBLE);
                                name.setText(list.get(finalI));
                                editText1.setText(list1.get(finalI));
                                editText2.setText(list2.get(finalI));
                                editText3.setText(list3.get(finalI));
                                editText4.setText(list4.get(finalI));
                                alertDialog.dismiss();
                                // Stops any running count; the worker started here sees 2 and ends
                                // at once, so the loaded values wait for Start.
                                stopThread = 2;
                                back_start runnab = new back_start();
                                Thread th = new Thread(runnab);
                                th.start();

                            }

                        }

                    });
                    but_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same ad rule as load: the delete happens only when no interstitial
                            // is ready.
                            if (mInt.isLoaded()){
                                mInt.show();
                            }
                            else {
                                preInAd();
                                // Removing index finalI from all five lists keeps them aligned;
                                // later presets shift down one index.
                                list.remove(finalI);
                                list1.remove(finalI);
                                list2.remove(finalI);
                                list3.remove(finalI);
                                list4.remove(finalI);
                                // Saves the lists and rebuilds the menu, so item ids match the
                                // shifted indexes.
                                appChange();
                                alertDialog.dismiss();
                            }


                        }
                    });
                    alertDialog.show();
                }
            }
        }
        return true;
    }

    /**
     * Checks the name and the four values, then goes on through rewardapply(1).
     */
    public void addactivity(View v) {
        if ((name.length() < 1) || (editText1.length() < 1) || (editText2.length() < 1) || (editText3.length() < 1) || (editText4.length() < 1)) {
            Toast toast = Toast.makeText(this, "FILL ALL DETAILS...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            rewardapply(1);
        }
    }

    /**
     * 1 lets the preset be added; any other value shows a toast and resets the screen without
     * saving.
     */
    public void rewardapply(int rewardStatus) {
        if (rewardStatus == 1) {
            if ((name.length() < 1) || (editText1.length() < 1) || (editText2.length() < 1) || (editText3.length() < 1) || (editText4.length() < 1)) {
                Toast.makeText(this, "FILL ALL DETAILS...", Toast.LENGTH_SHORT).show();
            } else {
                // Appended at the same index in all five lists, trimmed to match how they are read
                // back. The lists are read back split on commas, so a comma in the name is saved as
                // a semicolon.
                list.add(name.getText().toString().trim().replace(',', ';'));
                list1.add(editText1.getText().toString().trim());
                list2.add(editText2.getText().toString().trim());
                list3.add(editText3.getText().toString().trim());
                list4.add(editText4.getText().toString().trim());
                Toast toast = Toast.makeText(this, "Activity Added to RIGHT TOP MENU...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                appChange();
                name.setVisibility(View.INVISIBLE);
                but_add.setVisibility(View.INVISIBLE);
                Start.setVisibility(View.VISIBLE);
                // The new MainActivity reads the lists back in onCreate; apply() has already
                // updated the in-memory preferences it reads from.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                stopThread = 2;
                back_start runnab = new back_start();
                Thread th = new Thread(runnab);
                th.start();
            }
        } else {
            Toast toast = Toast.makeText(this, "REWARD NOT EARNED...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            name.setVisibility(View.INVISIBLE);
            but_add.setVisibility(View.INVISIBLE);
            Start.setVisibility(View.VISIBLE);
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            stopThread = 2;
            back_start runnab = new back_start();
            Thread th = new Thread(runnab);
            th.start();
        }
    }

    /**
     * Writes each list in List.toString() form, "[a, b]", the form onCreate parses; each list has
     * its own file and key.
     */
    private void appChange() {
        SharedPreferences sharedPreferences = getSharedPreferences("MI", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Menu", list.toString());
        editor.apply();
        SharedPreferences sharedPreferences1 = getSharedPreferences("1", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
        editor1.putString("01", list1.toString());
        editor1.apply();
        SharedPreferences sharedPreferences2 = getSharedPreferences("2", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        editor2.putString("02", list2.toString());
        editor2.apply();
        SharedPreferences sharedPreferences3 = getSharedPreferences("3", MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sharedPreferences3.edit();
        editor3.putString("03", list3.toString());
        editor3.apply();
        SharedPreferences sharedPreferences4 = getSharedPreferences("4", MODE_PRIVATE);
        SharedPreferences.Editor editor4 = sharedPreferences4.edit();
        editor4.putString("04", list4.toString());
        editor4.apply();
        // Makes the system call onPrepareOptionsMenu again so the menu shows the current names.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Clears the inflated help items and any earlier presets, then adds one item per name with
        // its index as the id; two presets give ids 0 and 1.
        menu.clear();
        for (int i = 0; i < list.size(); i++) {
            menu.add(Menu.NONE, i, Menu.NONE, list.get(i));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts loading a fresh interstitial into a new object; isLoaded() stays false until it
     * finishes, so callers take their own action in the meantime.
     */
    public void preInAd() {
        mInt = new InterstitialAd(MainActivity.this);
        mInt.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInt.loadAd(new AdRequest.Builder().build());
    }
}
