package com.obdalio.smartvcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import obdalio.picture.PGalleryUpdate;

/**
 * Card capture: asks the camera app for each side in turn (the request code is the side), saves
 * side 1 as file "1" and side 2 as "2" in the app folder, then opens the saved card in the viewer.
 */
public class MainActivity extends AppCompatActivity {
    /** How many sides to capture, set by MenuPage before this screen starts. */
    public static int CAM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start asks for side 1. After re-creation, the request already in flight
        // still returns to onActivityResult.
        if (savedInstanceState == null) {
            capture(1);
        }
    }

    void capture(int side) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), side);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot or one with no data ends the capture and opens no viewer. Sides already
        // saved stay on disk.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // The picture comes back as a Bitmap under the "data" extra, not as a file.
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        String folder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        // The file is named after the side, e.g. folder + "1", with no extension. The next capture
        // of that side overwrites it.
        save(picture, folder + requestCode);
        // With CAM 2, side 1 asks for side 2 here. Side 2, or side 1 when CAM is 1, goes on to
        // build the card.
        if (requestCode < CAM) {
            capture(requestCode + 1);
            return;
        }
        String card;
        if (CAM == 2) {
            // Combinition builds and saves the two-sided card and returns its path for the viewer.
            card = Combinition.combinetoTheEndofFirstandSaveasFile(this);
        } else {
            // The millisecond time in the name keeps one-sided cards from overwriting each other.
            card = folder + "Vcard" + System.currentTimeMillis() + ".png";
            save(picture, card);
            PGalleryUpdate.UpdatewithMediaScanner(this, card);
        }
        Intent viewer = new Intent(this, ImageView_forPopup.class);
        viewer.putExtra("IMAGEPATH", card);
        startActivity(viewer);
        finish();
    }

    /**
     * A write failure is only printed, so callers go on with a path that may hold no file.
     */
    static void save(Bitmap picture, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
