package obdalio.default_package;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import obdalio.preference.PSharedPreference;

/**
 * Store page, sharing and the rate prompt's launch counter.
 */
public class PRateShareETC {

    public static void rate(Context context) {
        try {
            // The market link opens the store app. Only when no activity takes it is the web page
            // tried.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context.getPackageName()))));
        }
    }

    public static void share(Context context, String text) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The store web link goes on its own line after the caller's text.
        i.putExtra(Intent.EXTRA_TEXT, text + "\n" + storeLink(context.getPackageName()));
        context.startActivity(Intent.createChooser(i, "Share via"));
    }

    /**
     * Counts this call and answers true when the new count is one of counts.
     */
    public static boolean askforRate(Context context, int[] counts) {
        // The first call counts 1. The count is stored before the check, so every call counts,
        // even one that answers false.
        int count = PSharedPreference.getInt(context, "RATECOUNT", 0) + 1;
        PSharedPreference.setInt(context, "RATECOUNT", count);
        // With counts {2}, only the second call answers true, and later calls never do again.
        for (int c : counts) {
            if (c == count) {
                return true;
            }
        }
        return false;
    }

    /** The store's web page for a package, for when no store app is there to take market:// links. */
    public static String storeLink(String packageName) {
        // The package name is appended as given, with no encoding.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
