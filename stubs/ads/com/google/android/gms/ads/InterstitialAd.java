// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here; see README).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    /** Set by show, for a run to read. */
    public boolean shown;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here, while the SDK's loadAd throws if no unit ID is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = request.deliver(listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shown = true;
    }
}
