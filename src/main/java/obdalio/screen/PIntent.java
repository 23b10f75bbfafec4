/*
 * Starts the given activity class with an explicit intent and no extras.
 */
package obdalio.screen;

import android.app.Activity;
import android.content.Intent;

public class PIntent {

    public static void goNewScreen(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
