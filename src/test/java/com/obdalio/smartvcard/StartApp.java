package com.obdalio.smartvcard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AdsBackend;
import stubs.MediaStoreProvider;

/**
 * The start: launches MenuPage in Robolectric with the backend stand-in on loopback, given a sample
 * promo record for this package, and the media-store stand-in registered; then saves a screenshot
 * of the home screen to target/ and prints what it holds. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    /** Starts the backend stand-in and points the app's three backend addresses at it. */
    static AdsBackend startBackend() throws Exception {
        AdsBackend backend = new AdsBackend();
        // All three backend addresses point at the loopback AdsBackend, so no test reaches the
        // network.
        PAds.adsUrl = backend.url("appview_for_ads.php");
        PAds.clickUrl = backend.url("appview_clicks.php");
        FB_ADS_Load_Update_WebserviceNew.url = backend.url("appview_fb_ad_load_new.php");
        // MediaStore queries on the "media" authority go to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return backend;
    }

    /**
     * The values are all JSON strings, numbers included. IMAGE points at the backend's own
     * promo.png.
     */
    static String record(AdsBackend backend, String isShow, String version, String onlyFb, String target) {
        return "{\"TARGET_PACKAGE\":\"com.obdalio.smartvcard\",\"NAME\":\"Card Scanner Pro\","
                + "\"DES\":\"Scan more cards\",\"PACKAGE\":\"" + target + "\",\"IMAGE\":\"" + backend.url("promo.png")
                + "\",\"ISSHOW\":\"" + isShow + "\",\"VERSION\":\"" + version + "\",\"ONLYFB\":\"" + onlyFb + "\"}";
    }

    /** Runs the main looper, in steps of fake and real time, until done or about ten seconds pass. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. Looper time runs posted and delayed
        // work, and the real sleep lets HTTP threads progress.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Rechecks once more and returns false on timeout instead of throwing.
        return done.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        AdsBackend backend = startBackend();
        backend.addRecord(record(backend, "1", "1.0", "1", "com.example.cardscanner"));
        MenuPage page = Robolectric.buildActivity(MenuPage.class).setup().get();
        boolean promo = waitFor(() -> PAds.isDialogReady);
        // One more second of looper time lets delayed posts run before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = page.getWindow().getDecorView();
        // Sized from the decor view, which the w400dp-h720dp qualifiers fix.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + file);
        System.out.println("Title: " + ((TextView) page.findViewById(R.id.title)).getText()
                + "; buttons: 1 side, 2 sides, Album, Share; promo image "
                + (promo ? "loaded from " + PAds.IMAGE : "not loaded") + "; banner views in ad_container: "
                + page.<android.widget.FrameLayout>findViewById(R.id.ad_container).getChildCount());
        // Stops the backend so the next run can start its own.
        backend.stop();
    }
}
