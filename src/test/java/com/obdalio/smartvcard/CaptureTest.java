/*
 * Tests the capture flow from the home screen's one-side and two-side buttons through
 * MainActivity. MainActivity asks the camera app for each side, using the side number as request
 * code, and saves into the "Smart Vcard" folder. Camera results are handed back through
 * Robolectric's activity shadow, and saved cards are found by their Vcard*.png names. The third
 * test calls Combinition.getCombined directly to check the overlay's size and the watermark in its
 * lower-right corner.
 */
package com.obdalio.smartvcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends AppTestBase {
    File folder;

    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "Smart Vcard");
        // Both permissions are granted up front, so the capture buttons are expected to open the
        // capture screen directly instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Taps a capture button on the home screen and starts the capture screen that it opens. */
    static MainActivity tapCapture(int button) {
        // Each call launches a fresh MenuPage, so the tapped button sets MainActivity.CAM anew.
        // The screen is built from the started intent, and its onCreate asks for side 1.
        HomeTest.launch().findViewById(button).performClick();
        Intent capture = HomeTest.next();
        assertEquals(MainActivity.class.getName(), capture.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, capture).setup().get();
    }

    /** Hands the camera app's picture back for the side that the screen asked for last. */
    static void takePicture(MainActivity screen, int side, Bitmap picture) {
        // getNextStartedActivityForResult consumes the request, so successive calls check the
        // sides in order. Delivering the picture under "data" runs onActivityResult as if the
        // camera had answered.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        assertEquals(side, asked.requestCode);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    static String[] cards(File folder) {
        // Only names starting with Vcard and ending in .png count, so the side files "1" and "2"
        // that capture also writes are left out.
        return folder.list((dir, name) -> name.startsWith("Vcard") && name.endsWith(".png"));
    }

    @Test
    public void oneSideIsSavedAndOpensInViewer() {
        MainActivity screen = tapCapture(R.id.singleCam);
        assertEquals(1, MainActivity.CAM);
        // With CAM at 1, the first result is also the last. It is saved as a card, the viewer gets
        // its path, and the screen finishes.
        takePicture(screen, 1, solid(40, 30, Color.RED));
        String[] cards = cards(folder);
        assertEquals(1, cards.length);
        assertEquals(new File(folder, cards[0]).getPath(), HomeTest.next().getStringExtra("IMAGEPATH"));
        assertTrue(screen.isFinishing());

        MainActivity cancelled = tapCapture(R.id.singleCam);
        // A cancelled result with null data makes the screen finish without saving, so the folder
        // still holds one card.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(1, cards(folder).length);
    }

    @Test
    public void twoSidesAreJoinedOneAboveTheOther() {
        MainActivity screen = tapCapture(R.id.doubleCam);
        assertEquals(2, MainActivity.CAM);
        // Two 40x30 pictures are joined into 40x60. (20,10) falls in the red top half, and (10,45)
        // in the blue half that starts at y=30.
        takePicture(screen, 1, solid(40, 30, Color.RED));
        takePicture(screen, 2, solid(40, 30, Color.BLUE));
        String[] cards = cards(folder);
        assertEquals(1, cards.length);
        File card = new File(folder, cards[0]);
        Bitmap joined = BitmapFactory.decodeFile(card.getPath());
        assertEquals(40, joined.getWidth());
        assertEquals(60, joined.getHeight());
        assertEquals(Color.RED, joined.getPixel(20, 10));
        assertEquals(Color.BLUE, joined.getPixel(10, 45));
        assertEquals(card.getPath(), HomeTest.next().getStringExtra("IMAGEPATH"));
    }

    @Test
    public void overlayKeepsFirstSizeAndWatermarksUnlessForwarded() {
        // The second bitmap is transparent except for a blue band in rows 0 to 29.
        Bitmap first = solid(240, 240, Color.RED);
        Bitmap second = solid(120, 120, Color.TRANSPARENT);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 30; y++) {
                second.setPixel(x, y, Color.BLUE);
            }
        }
        Bitmap marked = Combinition.getCombined(RuntimeEnvironment.getApplication(), first, second, false);
        Bitmap forwarded = Combinition.getCombined(RuntimeEnvironment.getApplication(), first, second, true);
        assertEquals(240, marked.getWidth());
        assertEquals(240, marked.getHeight());
        // The result keeps the first's 240x240, and (120,20) must be blue, so the band reaches
        // across the top of the first while (120,180) stays red.
        assertEquals(Color.BLUE, marked.getPixel(120, 20));
        assertEquals(Color.RED, marked.getPixel(120, 180));
        // The last argument decides the watermark. With false the pixel at (228,228) changes; with
        // true it stays red.
        assertNotEquals(Color.RED, marked.getPixel(228, 228));
        assertEquals(Color.RED, forwarded.getPixel(228, 228));
    }
}
