// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here; see README).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Calls back synchronously, unlike the SDK.
        AudienceNetworkAds.load(this, listener);
    }
}
