/*
 * Tests of MenuPage, the home screen: its views and banner, the rate prompt, the store and share
 * links, the storage request before the album, and the asset font helper. launch builds a fresh
 * MenuPage through its full lifecycle, and next pops the application's next started intent. The
 * other test classes reuse both.
 */
package com.obdalio.smartvcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdalio.smartvcard.albumn.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import obdalio.decoration.PSetTypeface;

public class HomeTest extends AppTestBase {
    /**
     * The market link for this package. Robolectric records started intents without resolving them
     * by default, so this first link is the one seen.
     */
    static final String STORE = "market://details?id=com.obdalio.smartvcard";

    static MenuPage launch() {
        return Robolectric.buildActivity(MenuPage.class).setup().get();
    }

    /**
     * getNextStartedActivity removes what it returns, so each call yields the next intent, and
     * null when none is left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeScreenOpensWithItsViewsAndBanner() {
        MenuPage page = launch();
        assertEquals("Smart Vcard", ((TextView) page.findViewById(R.id.title)).getText().toString());
        for (int id : new int[]{R.id.appshare, R.id.galleryImg, R.id.singleCam, R.id.doubleCam, R.id.ads_img, R.id.ad_view}) {
            assertTrue(page.findViewById(id).isShown());
        }
        FrameLayout container = page.findViewById(R.id.ad_container);
        // The container's first child must be the very banner object held in
        // FB_ADS_Load_Update_WebserviceNew.fbAdview.
        assertSame(FB_ADS_Load_Update_WebserviceNew.fbAdview, container.getChildAt(0));
    }

    @Test
    public void ratePromptOnSecondLaunchOpensStore() {
        // Preferences persist across launches within a test, so the launch count grows. The Rate
        // dialog is expected on the second launch and not on the first.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate", shadowOf(dialog).getTitle().toString());
        // Dialog button clicks are posted to the main looper, so it is idled before the started
        // intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, next().getDataString());
    }

    @Test
    public void titleAndAlbumMenuOpenStorePage() throws Exception {
        launch().findViewById(R.id.title).performClick();
        assertEquals(STORE, next().getDataString());

        // The album's help menu item must open the same store link. The test then waits for the
        // album to finish.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("name", "Smart Vcard")).setup().get();
        shadowOf(album).clickMenuItem(R.id.help_btn);
        assertEquals(STORE, next().getDataString());
        StartApp.waitFor(album::isFinishing);
    }

    @Test
    public void shareSendsRecommendation() {
        launch().findViewById(R.id.appshare).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and its text begins with the
        // recommendation.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I recommend Vcard Maker app"));
    }

    @Test
    public void albumAsksForStorageThenOpens() {
        MenuPage page = launch();
        page.findViewById(R.id.galleryImg).performClick();
        // Without storage permission, the album button requests it. Robolectric records both the
        // request and a started ACTION_REQUEST_PERMISSIONS intent, which next pops. A denied
        // result then starts nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next());

        // Once granted, a click opens AlbumActivity with the folder name, and the folder exists
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.galleryImg).performClick();
        Intent album = next();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Smart Vcard", album.getStringExtra("name"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Smart Vcard").isDirectory());
    }

    @Test
    public void assetFontSetOnTextViewAndButtons() {
        MenuPage page = launch();
        TextView title = page.findViewById(R.id.title);
        // PSetTypeface keeps the loaded font in a static field, so the same Typeface object is
        // expected on the text view and on every button.
        PSetTypeface.setTextView(page, title, "obdalio_lib.otf");
        assertNotNull(PSetTypeface.typeface);
        assertSame(PSetTypeface.typeface, title.getTypeface());

        Button[] buttons = {new Button(page), new Button(page)};
        PSetTypeface.setButtonBulk(page, buttons, "obdalio_lib.otf");
        for (Button button : buttons) {
            assertSame(PSetTypeface.typeface, button.getTypeface());
        }
    }
}
