/*
 * Checks the home screen's banner and interstitial under the ad fill switches, and the load
 * reports that reach the backend. AppTestBase resets both fill switches after each test.
 */
package com.obdalio.smartvcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;

import obdalio.preference.PSharedPreference;

public class AdsTest extends AppTestBase {

    @Test
    public void bannerFallsBackBetweenNetworksWithNoFill() {
        // With neither network filling, the first launch keeps ad_view visible and puts one view
        // in ad_container.
        MenuPage page = HomeTest.launch();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ad_view).getVisibility());
        assertEquals(1, page.<FrameLayout>findViewById(R.id.ad_container).getChildCount());

        // After ONLYFB is turned off in preferences, a relaunch hides ad_view and leaves two views
        // in the container instead of one.
        PSharedPreference.setBoolean(page, "ONLYFB", false);
        page = HomeTest.launch();
        assertEquals(View.GONE, page.findViewById(R.id.ad_view).getVisibility());
        assertEquals(2, page.<FrameLayout>findViewById(R.id.ad_container).getChildCount());
    }

    @Test
    public void fbLoadsAreReportedAndInterstitialShown() throws Exception {
        AudienceNetworkAds.fill = true;
        MenuPage page = HomeTest.launch();
        assertEquals(View.GONE, page.findViewById(R.id.ad_view).getVisibility());
        // Reports reach the backend asynchronously, hence waitFor. The first report carries BORI
        // "B" and this package as P.
        assertTrue(StartApp.waitFor(() -> backend.stats.size() == 1));
        assertEquals("B", backend.stats.get(0).get("BORI"));
        assertEquals("com.obdalio.smartvcard", backend.stats.get(0).get("P"));

        // Showing the interstitial sets shown on the held object and adds a second report, with
        // BORI "I".
        FB_ADS_Load_Update_WebserviceNew.showIAd(MenuPage.interstitialAd);
        assertTrue(FB_ADS_Load_Update_WebserviceNew.fbInterstitialAdObj.shown);
        assertTrue(StartApp.waitFor(() -> backend.stats.size() == 2));
        assertEquals("I", backend.stats.get(1).get("BORI"));
    }

    @Test
    public void googleInterstitialShownWhenFbHasNoFill() {
        // Only the Google fill is on here, so the interstitial expected to show is
        // MenuPage.interstitialAd.
        AdRequest.fill = true;
        HomeTest.launch();
        FB_ADS_Load_Update_WebserviceNew.showIAd(MenuPage.interstitialAd);
        assertTrue(MenuPage.interstitialAd.shown);
    }
}
