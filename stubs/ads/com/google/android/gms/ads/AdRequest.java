// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here; see README).
package com.google.android.gms.ads;

public class AdRequest {
    /** No ad network answers here, so a load reports no fill; only a test's own call sets this. */
    public static boolean fill = false;
    static final int ERROR_CODE_NO_FILL = 3;

    boolean deliver(AdListener listener) {
        if (fill) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
        return fill;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
