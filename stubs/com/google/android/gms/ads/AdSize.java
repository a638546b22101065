// Stand-in for Google Mobile Ads' banner size (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Has no width or height here, unlike the library's 320 by 50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
