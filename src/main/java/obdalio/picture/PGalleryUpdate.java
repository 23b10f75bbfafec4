package obdalio.picture;

import android.content.Context;
import android.media.MediaScannerConnection;

public class PGalleryUpdate {

    /**
     * Asks the media scanner to scan path: a new file shows in the gallery, a deleted one leaves it.
     */
    public static void UpdatewithMediaScanner(Context context, String path) {
        // Runs without a callback, so this returns before the scan is done.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
