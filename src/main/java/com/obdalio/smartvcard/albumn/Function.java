/*
 * Static helpers for the album screens that keep no state. They convert dp to pixels by screen
 * density, build a five-key string map for one image, and turn a seconds timestamp into a local
 * date string.
 */
package com.obdalio.smartvcard.albumn;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Album helpers: dp to pixels, one image's map, and MediaStore's dates made readable.
 */
public class Function {

    /**
     * Scales by densityDpi over the default density of 160. For example, 8 dp on a 320 dpi screen
     * gives 8 * 320 / 160 = 16 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    public static HashMap<String, String> mappingInbox(String album, String path, String timestamp, String time, String count) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("album", album);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("date", time);
        map.put("count", count);
        return map;
    }

    /**
     * DATE_MODIFIED is in seconds since the epoch.
     */
    public static String converToTime(String timestamp) {
        // Date takes milliseconds, so 1700000000 seconds becomes 1700000000000 ms. Input that is
        // null or not numeric makes Long.parseLong throw.
        long seconds = Long.parseLong(timestamp);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
