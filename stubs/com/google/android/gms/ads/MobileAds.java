// Stand-in for Google Mobile Ads' SDK set-up (an ad service, not rebuilt here): it reaches no ad
// server and has nothing to report to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * The listener is never called here, whereas the library calls onInitializationComplete when
     * set-up ends.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
