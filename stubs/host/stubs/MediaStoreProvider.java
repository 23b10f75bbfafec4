// Stand-in for the phone's media store (Robolectric has no MediaStore provider; see README).
// Registered under the authority "media", it answers MediaStore.Images queries from the files
// themselves: the image files under external storage whose folder is named as the bucket that the
// query's argument asks for. The internal volume is empty.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored, unlike Android's media store, which
        // applies them. Only the first argument picks a bucket.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED});
        if ("external".equals(uri.getPathSegments().get(0))) {
            addImages(Environment.getExternalStorageDirectory(), selectionArgs[0], cursor);
        }
        return cursor;
    }

    private static void addImages(File dir, String bucket, MatrixCursor cursor) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file, bucket, cursor);
            } else if (dir.getName().equals(bucket) && isImage(file)) {
                cursor.addRow(new Object[]{file.getPath(), bucket, file.lastModified() / 1000});
            }
        }
    }

    private static boolean isImage(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null && type.startsWith("image/");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
