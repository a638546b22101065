/*
 * Runs a timed breathing exercise screen. It restores the last in, out and repeat counts from
 * shared preferences. Start saves them and launches a background worker that speaks cues through
 * TextToSpeech and counts down once a second. The worker and the button handlers share the
 * volatile stopThread flag and the runs counter: Pause toggles the flag between 1 and 3, while
 * Stop and two drawer items set it to 2, and the worker checks it before every tick. Worker
 * changes to views are posted through a Handler created with the activity, so they run on the main
 * thread.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;

public class Pranayam extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Start is shown only while idle; the counters, Pause and Stop are shown only during a
     * session, and visi() switches back to the idle layout.
     */
    Button Start,Stop,Pause,Bin_val,Bout_val,Rep_val;
    EditText editText1,editText2,editText3;
    TextToSpeech tts;
    /**
     * Loop counters of the worker, kept as fields so that the Runnable posted for the repetition
     * label can read i.
     */
    int j,k,i;
    /**
     * Parsed from the three text fields each time a worker begins.
     */
    int bin,bout,rep;
    private Handler mHandler=new Handler();
    // 0 = running, 1 = paused, 2 = stopped, 3 = resumed after pause
    volatile int stopThread=0;
    // Counts the sessions started. A worker whose number is no longer the latest ends quietly at
    // its next check, so Start pressed soon after Stop never leaves the old session running.
    volatile int runs=0;
    DrawerLayout drawer;
    InterstitialAd mInt;
    public static final String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    AdView adView;
    EditText pi,po,pr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pranayam);

        AdView adView1 = new AdView(this);
        adView1.setAdSize(AdSize.BANNER);
        adView1.setAdUnitId(BANNER_AD_ID);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Loads the first interstitial so that mInt is set before onBackPressed reads it.
        preInAd();

        Start=findViewById(R.id.button_str);
        Stop=findViewById(R.id.button_stp);
        Pause=findViewById(R.id.button_pause);
        Bin_val=findViewById(R.id.button_val_bin);
        Bout_val=findViewById(R.id.button_val_bout);
        Rep_val=findViewById(R.id.button_val_rep);
        editText1=findViewById(R.id.pran_in);
        editText2=findViewById(R.id.pran_out);
        editText3=findViewById(R.id.pran_rep);
        // The engine starts asynchronously, and English is chosen only if it reports success.
        tts=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status==TextToSpeech.SUCCESS)
                {
                    tts.setLanguage(Locale.ENGLISH);
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer=findViewById(R.id.drawer_layout);
        NavigationView navigationView=findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Ties the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Runs after the views are found and replaces the layout's text with the stored or default
        // values.
        loadpdata();
    }
    @Override
    protected void onDestroy()
    {
        // Releases the speech engine that onCreate binds.
        tts.shutdown();
        super.onDestroy();
    }
    /**
     * Stores the raw text of the three fields under BI, BO and BR. It is called only from
     * start_pran, so values are kept only when a session begins; apply writes in the background.
     */
    public void savepdata()
    {
        SharedPreferences sp=getSharedPreferences("prefne",MODE_PRIVATE);
        SharedPreferences.Editor ed=sp.edit();
        pi=findViewById(R.id.pran_in);
        ed.putString("BI",pi.getText().toString());
        po=findViewById(R.id.pran_out);
        ed.putString("BO",po.getText().toString());
        pr=findViewById(R.id.pran_rep);
        ed.putString("BR",pr.getText().toString());

        ed.apply();
    }
    /**
     * On first use the keys are absent, so the fields show 9, 7 and 10. Stored strings are
     * restored without any checks.
     */
    public void loadpdata()
    {
        SharedPreferences sp=getSharedPreferences("prefne",MODE_PRIVATE);
        String ii=sp.getString("BI","9");
        pi=findViewById(R.id.pran_in);
        pi.setText(ii);
        String io=sp.getString("BO","7");
        po=findViewById(R.id.pran_out);
        po.setText(io);
        String ir=sp.getString("BR","10");
        pr=findViewById(R.id.pran_rep);
        pr.setText(ir);
    }
    public void help_button3(View view){
        Toast toast = Toast.makeText(this, "Time Settings for Breathing In... ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.show();
    }

    public void help_button4(View view){
        Toast toast = Toast.makeText(this, "Time Settings for Breathing Out... ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.show();
    }

    public void help_button5(View view){
        Toast toast = Toast.makeText(this, "Number of Repetition... ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.show();
    }
    public void start_pran(View view)
    {
        // Only empty fields are rejected here; the worker parses the text later.
        if(editText1.length()<1 || editText2.length()<1 || editText3.length()<1 )
        {
            Toast toast = Toast.makeText(this, "FILL ALL DETAILS...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
        }
        else {
            // Clearing the flag keeps an earlier stop or pause from ending or holding the new
            // worker. runs must be incremented before the worker is built, because back_pran
            // copies runs when it is constructed.
            stopThread = 0;
            runs++;
            savepdata();
            Start.setVisibility(View.INVISIBLE);
            Bin_val.setVisibility(View.VISIBLE);
            Bout_val.setVisibility(View.VISIBLE);
            Rep_val.setVisibility(View.VISIBLE);
            Pause.setVisibility(View.VISIBLE);
            Stop.setVisibility(View.VISIBLE);
            Runnable r = new back_pran();
            new Thread(r).start();
        }

    }
    /**
     * The worker's wait loops spin only while the value is 1, so 3 lets it carry on just as 0
     * does.
     */
    public void pause_pran(View view)
    {
        if(stopThread==1)
        {
            stopThread=3;
            Pause.setText("PAUSE");
        }
        else{
            stopThread=1;
            Pause.setText("PLAY");
        }
    }
    public void stop_pran(View view)
    {
        visi();
        Pause.setText("PAUSE");
        // The buttons are reset here right away. The worker posts visi() again when it notices the
        // stop.
        stopThread=2;
    }
    /**
     * One-second tick used for countdowns, the lead-in and pause polling. An interrupt is printed
     * and swallowed, so that tick simply ends early.
     */
    void delay()
    {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Touches views, so the worker reaches it only through mHandler.post.
     */
    void visi()
    {
        Start.setVisibility(View.VISIBLE);
        Bin_val.setVisibility(View.INVISIBLE);
        Bout_val.setVisibility(View.INVISIBLE);
        Rep_val.setVisibility(View.INVISIBLE);
        Pause.setVisibility(View.INVISIBLE);
        Stop.setVisibility(View.INVISIBLE);
    }
    /**
     * Runs one whole session on its own thread, checking the shared flag and its own number before
     * every one-second step.
     */
    class back_pran implements Runnable {
        /**
         * Copied when the object is built; the drawer's workers take whatever number is current.
         */
        final int number=runs;
        @Override
        public void run() {
            // A worker started while stopped, as the drawer does, ends before it reads the fields
            // or speaks.
            if(stopThread==2)
            {
                return;
            }
            bin=Integer.parseInt(editText1.getText().toString().trim());
            bout=Integer.parseInt(editText2.getText().toString().trim());
            rep = Integer.parseInt(editText3.getText().toString().trim());

            // Gives a two-second lead-in after the READY cue before the first repetition.
            if(stopThread!=2){
                tts.speak("READY", TextToSpeech.QUEUE_ADD, null);
                delay();
                delay();
            }
            // Example with bin=3, bout=2, rep=2: each repetition shows its number, says BREATHE
            // IN, shows 2, 1, 0 a second apart, then says BREATHE OUT and shows 1, 0. That is
            // about 2+2×(3+2)=12 seconds in all. QUEUE_ADD lets each cue wait behind any speech
            // still playing.
            for (i=1;i<=rep;i++)
            {
                // A pause is polled once a second, so playback resumes up to a second after PLAY
                // is pressed. Stop during a pause sets 2, which also ends this wait.
                while (stopThread==1)
                {
                    delay();
                }
                if(stopThread==2)
                {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            visi();
                        }
                    });
                    return;
                }
                // A worker from an older session returns without touching the views, which now
                // belong to the newer session.
                if(number!=runs)
                {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Rep_val.setText(String.valueOf(i));
                    }
                });
                tts.speak("BREATHE IN", TextToSpeech.QUEUE_ADD, null);
                for (j=0;j<bin;j++)
                {
                    while (stopThread==1)
                    {
                        delay();
                    }
                    if(stopThread==2)
                    {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                visi();
                            }
                        });
                        return;
                    }
                    if(number!=runs)
                    {
                        return;
                    }
                    // The value is fixed in a final local before posting, so the label shows this
                    // tick's number even if j moves on. The count runs from bin-1 down to 0.
                    final String in=String.valueOf(bin-j-1);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bin_val.setText(in);
                        }
                    });
                    delay();
                }
                tts.speak("BREATHE OUT", TextToSpeech.QUEUE_ADD, null);
                for (k=0;k<bout;k++)
                {
                    while (stopThread==1)
                    {
                        delay();
                    }
                    if(stopThread==2)
                    {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                visi();
                            }
                        });
                        return;
                    }
                    if(number!=runs)
                    {
                        return;
                    }
                    final String out=String.valueOf(bout-k-1);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bout_val.setText(out);
                        }
                    });
                    delay();
                }
            }
            // The finishing steps run only for the latest session, so an old worker cannot reset
            // the buttons of a newer one.
            if(number!=runs)
            {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Pause.setText("PAUSE");
                    visi();
                }
            });
            // QUEUE_FLUSH drops any cues still queued, so the closing phrase is spoken at once.
            tts.speak("And Rest", TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Home and gym stop any session before opening another screen; share and rate open outside
        // apps and leave the session running.
        switch(item.getItemId()){
            case R.id.nav_home:
                // Setting 2 makes a running worker exit at its next check. The extra worker
                // started here sees 2 and ends at once.
                stopThread=2;
                Runnable r1 = new back_pran();
                new Thread(r1).start();
                Intent intent3=new Intent(this,MainActivity.class);
                startActivity(intent3);
                break;
            case R.id.nav_gym:
                stopThread=2;
                Runnable r2 = new back_pran();
                new Thread(r2).start();
                Intent intent4=new Intent(this,GymLog.class);
                startActivity(intent4);
                break;
            case R.id.nav_share:
                // Fills the send link with an empty group and a preset invitation text and opens
                // it with a view intent.
                Intent shareway=new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://api.whatsapp.com/send?group=%s&text=%s", "", "Hi! I am using this FREE WORKOUT REPCOUNTER app. You can also download this app for fit and healthy life.Try now for free... https://play.google.com/store/apps/details?id=com.valbeza.newexercise")));
                startActivity(shareway);
                break;
            case R.id.nav_send:
                // Tries the store app's scheme first. If no app handles it,
                // ActivityNotFoundException leads to the store's web page for the same package.
                try {
                    Intent gotoapp=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName()));
                    startActivity(gotoapp);
                } catch (ActivityNotFoundException e) {
                    Intent gotobrowser=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                    startActivity(gotobrowser);
                }
                break;
            // Only this branch closes the drawer; the others leave it as it is.
            default:
                drawer.closeDrawer(GravityCompat.START);
        }
        // Returning true marks the item as handled and selected.
        return true;
    }
    @Override
    public void onBackPressed()
    {
        // Back closes the drawer first. Otherwise it shows the interstitial if one is ready, or
        // starts a new load and shows a hint. super is never called, so back never leaves this
        // screen.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }
        else{
            if(mInt.isLoaded())
            {
                mInt.show();
            }
            else
            {
                preInAd();
                Toast.makeText(this, "USE MENU TO NAVIGATE..", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Each call replaces mInt with a fresh ad that loads asynchronously, so isLoaded stays false
     * until that load finishes.
     */
    public void preInAd(){
        mInt=new InterstitialAd(this);
        mInt.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInt.loadAd(new AdRequest.Builder().build());
    }
}
