// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here; see README).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    /** Set by show, for a run to read. */
    public boolean shown;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = AudienceNetworkAds.load(this, listener);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows even when not loaded, unlike the SDK.
     */
    public void show() {
        shown = true;
        listener.onInterstitialDisplayed(this);
    }
}
