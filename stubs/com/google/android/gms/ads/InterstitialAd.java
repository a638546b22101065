// Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here): it reaches no ad
// server, so no ad ever loads and isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here, whereas the library's show() displays a loaded ad full screen.
     */
    public void show() {
    }
}
