package com.obdalio.smartvcard;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdsBackend;

/** Starts the backend stand-in before each test; stops it and clears the ad fill switches after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    AdsBackend backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend per test, so its records, stats and clicks start empty.
        backend = StartApp.startBackend();
    }

    @After
    public void stopBackend() {
        // The fill switches are static and would carry into the next test without this reset.
        AudienceNetworkAds.fill = false;
        AdRequest.fill = false;
        backend.stop();
    }
}
