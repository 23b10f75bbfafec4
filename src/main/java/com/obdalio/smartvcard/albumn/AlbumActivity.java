/*
 * Shows a grid of the device images whose MediaStore bucket name matches the "name" intent extra.
 * onCreate sets the layout and title. Each onResume sizes the grid columns and starts
 * LoadAlbumImages, which queries the external and internal image tables, merges them into a list
 * of maps and sorts it. On the UI thread that list is handed to SingleAlbumAdapter, and tapping a
 * cell opens ImageView_forPopup with that image's path. An empty result closes the screen with a
 * toast.
 */
package com.obdalio.smartvcard.albumn;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdalio.smartvcard.FB_ADS_Load_Update_WebserviceNew;
import com.obdalio.smartvcard.ImageView_forPopup;
import com.obdalio.smartvcard.MenuPage;
import com.obdalio.smartvcard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import obdalio.default_package.PRateShareETC;
import obdalio.extra.PLog;
import obdalio.popup.PToast;

public class AlbumActivity extends AppCompatActivity {
    GridView galleryGridView;
    SingleAlbumAdapter adapter;
    /**
     * Replaced as a whole by each finished load; the click handler indexes into it, so it must
     * stay the same list the adapter was built with.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    String album_name = "";
    /**
     * Static, so it outlives this instance; when set, the next onResume clears it and relaunches
     * the activity once.
     */
    public static boolean isRestart =false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.help_btn) {
            PRateShareETC.rate(AlbumActivity.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        galleryGridView = findViewById(R.id.galleryGridView);

        DisplayMetrics display = getResources().getDisplayMetrics();
        int screenWidth = display.widthPixels;
        int dpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;


        // Scale is dpi over the 160 baseline, giving width in dp; e.g. 480 px at 240 dpi gives
        // scale 1.5 and 320 dp.
        float scale = dpi/(float)DisplayMetrics.DENSITY_DEFAULT;
        float screenWidthDp = screenWidth/scale;
        // Only narrow screens override the layout's column width: two columns share the width less
        // 17 dp, so 320 dp gives (320 - 17) / 2 = 151.5 dp, converted back to pixels.
        if (screenWidthDp < 360) {
            float columnWidth = (screenWidthDp - 17) / 2;
            columnWidth = Function.convertDpToPixel(columnWidth, getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(columnWidth));
        }

        // Each load fills a list of its own, so a second resume does not append duplicates.
        new LoadAlbumImages().execute();

        if(isRestart){
            isRestart = false;
            // The relaunched instance gets the app name string as its album name, so it queries
            // the bucket of that name.
            final Intent i = new Intent(AlbumActivity.this, AlbumActivity.class);
            i.putExtra("name", getResources().getString(R.string.app_name));
            finish();
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The interstitial is shown after the normal back handling has already finished this
        // activity.
        FB_ADS_Load_Update_WebserviceNew.showIAd(MenuPage.interstitialAd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumn);

        // When no extra is passed this is null, and the title reads "null Gallery".
        album_name = getIntent().getStringExtra("name");
        setTitle(album_name + " Gallery");
    }

    class LoadAlbumImages extends AsyncTask<Void, Void, Void> {
        // Filled off the UI thread; the grid gets it only in onPostExecute.
        ArrayList<HashMap<String, String>> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            list = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED
            };
            // album name is bound as an argument, not concatenated into the query
            String[] selectionArgs = new String[]{String.valueOf(album_name)};

            Cursor ex = getContentResolver().query(external, projection, "bucket_display_name = ?", selectionArgs, null);

            Cursor in = getContentResolver().query(internal, projection, "bucket_display_name = ?", selectionArgs, null);

            // External rows come first, then internal ones; that order does not matter because the
            // list is sorted afterwards.
            MergeCursor c = new MergeCursor(new Cursor[]{ex, in});


            while (c.moveToNext()) {

                String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                String album = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String time = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));

                PLog.print("path  " + path + " t " + time);

                // The sort reads the "timestamp" key and the click handler reads "path", so each
                // map must carry both.
                list.add(Function.mappingInbox(album, path, time, Function.converToTime(time), null));
            }
            // Closing the merged cursor also releases the two query cursors it wraps.
            c.close();

            //sort by time desc;
            Collections.sort(list, new MapComparator("timestamp", "dsc"));

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Runs on the UI thread, so the grid and the click handler never see a list that is
            // still being filled.
            imageList = list;
            adapter = new SingleAlbumAdapter(AlbumActivity.this, imageList);
            galleryGridView.setAdapter(adapter);
            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(AlbumActivity.this, ImageView_forPopup.class);
                    // The grid position doubles as the index into imageList, since the adapter
                    // shows the same list in the same order.
                    intent.putExtra("IMAGEPATH", imageList.get(position).get("path"));
                    startActivity(intent);

                }
            });

            PLog.print("Size = " + imageList.size());
            // With no matching images the activity finishes itself, shows the interstitial and
            // tells the user the gallery is empty.
            if (imageList.size() == 0) {
                finish();

                FB_ADS_Load_Update_WebserviceNew.showIAd(MenuPage.interstitialAd);
                PToast.showT(AlbumActivity.this, "No Zoomed Image, Empty Gallery !");
            }

        }

    }

}
