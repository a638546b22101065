/*
 * A workout rep counter screen that keeps one integer count, shown in a text view and changed by
 * add, subtract and reset button handlers. Each change is written to shared preferences and read
 * back in onCreate, so the count survives restarts. A navigation drawer opens other screens, the
 * store page or a share link. A banner ad is loaded at start, and an interstitial ad is created by
 * preInAd and shown from reset or the back key when it is ready.
 */
package com.valbeza.newexercise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

public class GymLog extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Holds the count as a number; the handlers keep it matched with the text of the value view.
     */
    int val=0;
    Button Plus,Minus,Reset;
    TextView v;TextView Value;
    public static final String BANNER_AD_ID="ca-app-pub-0000000000000000/0000000000";
    InterstitialAd mInt;
    AdView adView;
    DrawerLayout drawer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_log);


        // Banner ad
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_ID);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // From here adView refers to the layout's view, so the request below loads into that view
        // rather than the one set up above.
        adView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // This must run before any handler, because reset and onBackPressed call isLoaded on mInt.
        preInAd();

        Plus=findViewById(R.id.button_add);
        Minus=findViewById(R.id.button_sub);
        Reset=findViewById(R.id.button_reset);
        Value=findViewById(R.id.value);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer=findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Ties the toolbar's drawer icon to the drawer; syncState sets the icon to the drawer's
        // current state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Restores both the shown text and val, so the buttons continue from the saved count.
        loaddata();
    }

    /**
     * Stores the value view's text under TOTAL, and apply writes it without blocking; every count
     * change calls this.
     */
    public void savedata()
    {
        SharedPreferences sp=getSharedPreferences("prefne",MODE_PRIVATE);
        SharedPreferences.Editor ed=sp.edit();
        v=findViewById(R.id.value);
        ed.putString("TOTAL",v.getText().toString());
        ed.apply();
    }


    public void loaddata()
    {
        SharedPreferences sp=getSharedPreferences("prefne",MODE_PRIVATE);
        // The default of "0" covers a first run with nothing saved, so parseInt still gets a
        // number.
        String saving=sp.getString("TOTAL","0");
        v=findViewById(R.id.value);
        v.setText(saving);
        // For example, a saved "12" shows 12, and the next add shows and saves 13.
        val=Integer.parseInt(saving);
    }


    public void add(View view){
        val=val+1;
        Value.setText(String.valueOf(val));
        savedata();
    }
    /**
     * The count stops at zero: at 0 the same text is set again and nothing is subtracted, but the
     * save still runs.
     */
    public void sub(View view){
        if (val==0){
            Value.setText(String.valueOf(val));
        }
        else {
            val=val-1;
            Value.setText(String.valueOf(val));
        }
        savedata();

    }
    public void reset(View view){

        // When an interstitial is ready it is shown and the count is left unchanged; only the else
        // branch clears it to 0 and starts a new ad load.
        if(mInt.isLoaded()){
            mInt.show();
        }

        else{
            preInAd();
            val=0;
            Value.setText(String.valueOf(val));
            savedata();
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every branch returns true, and only the default branch closes the drawer.
        switch (item.getItemId()){
            case R.id.nav_home:
                Intent i=new Intent(GymLog.this, MainActivity.class);
                startActivity(i);
                return true;

            case R.id.nav_pran:
                Intent p=new Intent(GymLog.this, Pranayam.class);
                startActivity(p);
                return true;
            case R.id.nav_send:
                // Tries the store app's market scheme first; if no app handles it,
                // ActivityNotFoundException opens the https store page instead.
                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(rate);
                } catch (ActivityNotFoundException anfe) {
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(rate);
                }
                return true;
            case R.id.nav_share:
                String link="";
                String t="Hi! I am using this FREE WORKOUT REPCOUNTER app. You can also download this app for fit and healthy life.Try now for free... https://play.google.com/store/apps/details?id=com.valbeza.newexercise";
                // The empty group and the message are put into the send URL as they are, and the
                // URL is opened with ACTION_VIEW.
                Intent whatsapp=new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("https://api.whatsapp.com/send?group=%s&text=%s",link,t)));
                startActivity(whatsapp);
                return true;


            default:drawer.closeDrawer(GravityCompat.START);
                return true;

        }
    }

    @Override
    public void onBackPressed()
    {


        // Back closes an open drawer first. Otherwise it shows a ready interstitial, or reloads
        // one and shows a toast. super is never called, so back does not leave this screen.
        if(drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            if(mInt.isLoaded()){
                mInt.show();
            }
            else{
                preInAd();
                Toast.makeText(GymLog.this,"USE MENU TO NAVIGATE..",Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Replaces mInt with a new interstitial and starts its load; until that load ends, isLoaded is
     * false and callers take their else branch.
     */
    public void preInAd(){
        mInt=new InterstitialAd(this);
        mInt.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInt.loadAd(new AdRequest.Builder().build());
    }
}
