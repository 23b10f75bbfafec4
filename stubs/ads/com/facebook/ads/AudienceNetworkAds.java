// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here; see README).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** No ad network answers here, so a load reports no fill; only a test's own call sets this. */
    public static boolean fill = false;

    /**
     * Does nothing here, unlike the SDK, which initializes itself.
     */
    public static void initialize(Context context) {
    }

    static boolean load(Ad ad, AdListener listener) {
        if (fill) {
            listener.onAdLoaded(ad);
        } else {
            listener.onError(ad, new AdError());
        }
        return fill;
    }
}
