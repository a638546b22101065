// Stand-in for Google Mobile Ads' banner (an ad service, not rebuilt here): an empty view that
// reaches no ad server and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here, whereas the library's loadAd requests an ad and shows it in the banner.
     */
    public void loadAd(AdRequest request) {
    }
}
