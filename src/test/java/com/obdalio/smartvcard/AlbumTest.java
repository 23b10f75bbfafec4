/*
 * Robolectric tests of the album grid, the empty-album path and the image viewer. Each test copies
 * the launcher icon into a "Smart Vcard" folder on external storage, giving each copy a set
 * modification time. It then opens AlbumActivity with that folder name and waits for the grid's
 * adapter. AppTestBase starts the backend before each test, so album launches that load ads or
 * records have it to call.
 */
package com.obdalio.smartvcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.ads.AudienceNetworkAds;
import com.obdalio.smartvcard.albumn.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Bitmap and Canvas work on real pixel data, so the copied PNGs hold
 * actual images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends AppTestBase {
    File folder;

    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "Smart Vcard");
        folder.mkdirs();
    }

    /**
     * Times are in milliseconds. The grid's order is checked against them: 1_700_000_000_000 is
     * newer than 1_600_000_000_000.
     */
    File image(String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.copy(new File("src/main/res/mipmap-mdpi/ic_launcher.png").toPath(), file.toPath());
        file.setLastModified(modified);
        return file;
    }

    /**
     * The grid fills asynchronously, so the helper waits until an adapter is set. It ignores
     * waitFor's result, so a test that needs the adapter must assert on it itself.
     */
    AlbumActivity openAlbum() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("name", "Smart Vcard")).setup().get();
        GridView grid = album.findViewById(R.id.galleryGridView);
        StartApp.waitFor(() -> grid.getAdapter() != null);
        return album;
    }

    @Test
    public void gridListsNewestFirstAndOpensViewer() throws Exception {
        image("Vcard1.png", 1_600_000_000_000L);
        File newest = image("Vcard2.png", 1_700_000_000_000L);
        AlbumActivity album = openAlbum();
        GridView grid = album.findViewById(R.id.galleryGridView);
        assertEquals(2, grid.getAdapter().getCount());

        // AsyncTask work is queued here instead of run, which shows that onResume's reload leaves
        // the old two-item adapter in place. Running the queued loads and idling the looper then
        // delivers their results before the click.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
        assertEquals(2, grid.getAdapter().getCount());
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // Item 0 must be the newest file, Vcard2, so the viewer receives its path under IMAGEPATH.
        shadowOf(grid).performItemClick(0);
        Intent viewer = HomeTest.next();
        assertEquals(ImageView_forPopup.class.getName(), viewer.getComponent().getClassName());
        assertEquals(newest.getPath(), viewer.getStringExtra("IMAGEPATH"));
    }

    @Test
    public void emptyAlbumClosesWithToastAndInterstitial() throws Exception {
        // The fill is on and the home screen is launched first so that an interstitial exists. The
        // empty folder then makes the album finish, show the toast and show that interstitial.
        AudienceNetworkAds.fill = true;
        HomeTest.launch();
        AlbumActivity album = openAlbum();
        assertTrue(album.isFinishing());
        assertEquals("No Zoomed Image, Empty Gallery !", ShadowToast.getTextOfLatestToast());
        assertTrue(FB_ADS_Load_Update_WebserviceNew.fbInterstitialAdObj.shown);
    }

    @Test
    public void viewerShowsNameSharesAndDeletes() throws Exception {
        File card = image("Vcard3.png", 1_700_000_000_000L);
        ImageView_forPopup viewer = Robolectric.buildActivity(ImageView_forPopup.class,
                new Intent().putExtra("IMAGEPATH", card.getPath())).setup().get();
        assertEquals("Vcard3.png", ((TextView) viewer.findViewById(R.id.name)).getText().toString());

        // Share goes through a chooser that wraps the real intent under EXTRA_INTENT. That intent
        // carries the card as a file-scheme stream with the card's own path.
        viewer.findViewById(R.id.share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        assertEquals(card.getPath(), stream.getPath());

        // The negative button must leave both the file and the screen alone. Idling runs the
        // dialog's posted click first.
        viewer.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.exists());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.delete).performClick();
        // The positive button deletes the file and finishes the viewer. It also passes the path to
        // the media scanner so the gallery can drop it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(card.exists());
        assertTrue(viewer.isFinishing());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(card.getPath()));
    }
}
