/*
 * Tests of the record served by the backend. They cover the promo image and its dialog, where the
 * dialog's button leads, click reports, and how VERSION and ONLYFB change preferences and the home
 * screen. Each test adds a record built by StartApp.record before launching MenuPage, then waits
 * for the asynchronous load to finish.
 */
package com.obdalio.smartvcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PromoTest extends AppTestBase {

    /**
     * Opens the same package-named file that PSharedPreference writes, so the keys the app stored
     * can be checked.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.obdalio.smartvcard", Context.MODE_PRIVATE);
    }

    /** The promo dialog's rows: close glyph, title, image, description, button. */
    static ViewGroup promoRows() {
        // The dialog view's first child holds the rows in this order, so index 0 is the close
        // glyph and index 4 the button.
        return (ViewGroup) ((ViewGroup) shadowOf(PAds.promoDialog).getView()).getChildAt(0);
    }

    @Test
    public void promoFillsImageAndItsDialogOpensStoreAndReportsClick() throws Exception {
        // Record with ISSHOW "1", VERSION "1.0" and ONLYFB "1". Once isDialogReady is true, the
        // promo image must be visible and centered inside.
        backend.addRecord(StartApp.record(backend, "1", "1.0", "1", "com.example.cardscanner"));
        MenuPage page = HomeTest.launch();
        ImageView promo = page.findViewById(R.id.ads_img);
        assertTrue(StartApp.waitFor(() -> PAds.isDialogReady));
        assertEquals(View.VISIBLE, promo.getVisibility());
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, promo.getScaleType());

        promo.performClick();
        assertTrue(PAds.promoDialog.isShowing());
        // Row 0 only closes the dialog.
        promoRows().getChildAt(0).performClick();
        assertFalse(PAds.promoDialog.isShowing());

        promo.performClick();
        assertTrue(StartApp.waitFor(() -> PAds.promoDialog.isShowing()));
        // The button row opens the market link for the record's PACKAGE, closes the dialog and
        // reports one click carrying this package as P.
        promoRows().getChildAt(4).performClick();
        assertFalse(PAds.promoDialog.isShowing());
        assertEquals("market://details?id=com.example.cardscanner", HomeTest.next().getDataString());
        assertTrue(StartApp.waitFor(() -> backend.clicks.size() == 1));
        assertEquals("com.obdalio.smartvcard", backend.clicks.get(0).get("P"));

        // The dialog must open again after its button was used.
        promo.performClick();
        assertTrue(StartApp.waitFor(() -> PAds.promoDialog.isShowing()));
    }

    /** Opens the promo dialog of a record whose button links to target, and taps that button. */
    void tapPromoButton(String target) throws Exception {
        // PACKAGE is the only field that varies between callers, so the button's link can be
        // checked for a web address or a bare package name.
        backend.addRecord(StartApp.record(backend, "1", "1.0", "1", target));
        ImageView promo = HomeTest.launch().findViewById(R.id.ads_img);
        assertTrue(StartApp.waitFor(() -> PAds.isDialogReady));
        promo.performClick();
        promoRows().getChildAt(4).performClick();
    }

    @Test
    public void promoButtonOpensWebLink() throws Exception {
        tapPromoButton("https://cards.example/app");
        assertEquals("https://cards.example/app", HomeTest.next().getDataString());
    }

    @Test
    public void promoButtonOpensStoreWebPageWithoutStoreApp() throws Exception {
        // checkActivities makes starting an unresolvable intent throw ActivityNotFoundException.
        // Only the web store page is made resolvable, so the market attempt fails and the https
        // page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.cardscanner"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapPromoButton("com.example.cardscanner");
        assertEquals(web.getData(), HomeTest.next().getData());
    }

    @Test
    public void sameMajorStoresVersionAndNotifiesUpdate() throws Exception {
        // With ONLYFB "0" and VERSION "1.5", the app stores VER and a false ONLYFB and posts an
        // "Update to Version 1.5" notification. The screen stays open.
        backend.addRecord(StartApp.record(backend, "0", "1.5", "0", "com.example.cardscanner"));
        MenuPage page = HomeTest.launch();
        assertTrue(StartApp.waitFor(() -> prefs().contains("VER")));
        assertEquals("1.5", prefs().getString("VER", null));
        assertFalse(prefs().getBoolean("ONLYFB", true));
        NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Update to Version 1.5", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void otherMajorForcesUpdate() throws Exception {
        // VERSION "2.0" makes the screen toast, store ISREQUPDATE and ONLYFB as true, open this
        // package's store link and finish.
        backend.addRecord(StartApp.record(backend, "0", "2.0", "1", "com.example.cardscanner"));
        MenuPage page = HomeTest.launch();
        assertTrue(StartApp.waitFor(page::isFinishing));
        assertEquals("Please Update App", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("ISREQUPDATE", false));
        assertTrue(prefs().getBoolean("ONLYFB", false));
        assertEquals(HomeTest.STORE, HomeTest.next().getDataString());
    }

    @Test
    public void olderServerMajorLeavesAppOpen() throws Exception {
        // Waiting on ONLYFB shows the record was handled; with VERSION "0.9" no update is required
        // and the screen stays open.
        backend.addRecord(StartApp.record(backend, "0", "0.9", "1", "com.example.cardscanner"));
        MenuPage page = HomeTest.launch();
        assertTrue(StartApp.waitFor(() -> prefs().contains("ONLYFB")));
        assertFalse(prefs().getBoolean("ISREQUPDATE", true));
        assertFalse(page.isFinishing());
    }

    @Test
    public void responseWithoutJsonChangesNothing() {
        MenuPage page = HomeTest.launch();
        // showJson is called directly with an empty records array, which must leave VER and ONLYFB
        // unset and the screen open.
        PAds.showJson("{\"records\":[]}", page, page, page.findViewById(R.id.ads_img));
        assertFalse(prefs().contains("VER"));
        assertFalse(prefs().contains("ONLYFB"));
        assertFalse(page.isFinishing());
    }
}
