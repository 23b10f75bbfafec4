/*
 * Static getters and setters over one private preferences file. Each call looks the file up again
 * through the context, so nothing is cached here.
 */
package obdalio.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own shared preferences, one file named after the package.
 */
public class PSharedPreference {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
