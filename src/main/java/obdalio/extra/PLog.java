/*
 * Logs each message at error level under a numbered tag: log0, log1, and so on.
 */
package obdalio.extra;

import android.util.Log;

public class PLog {

    static int Counter=0;
    public static void print(String text)
    {
        Log.e("log"+Counter, text);
        Counter++;
    }
}
