/*
 * Applies a font from an app asset path to one TextView or Button, or to each element of an array
 * of them.
 */
package obdalio.decoration;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class PSetTypeface {

    /**
     * Holds the font of the latest call from any method here; each call loads the asset again and
     * overwrites it.
     */
    public static Typeface typeface;

    public static void setTextView(Context context, TextView tv, String type) {
        typeface = Typeface.createFromAsset(context.getAssets(),
                type);
        tv.setTypeface(typeface);
    }

    public static void setTextViewBulk(Context context, TextView tv[], String type) {
        typeface = Typeface.createFromAsset(context.getAssets(),
                type);

        int i;
        // An empty array changes no views, but the font is still loaded and stored.
        for(i=0;i<tv.length;i++) {
            tv[i].setTypeface(typeface);
        }
    }

    public static void setButton(Context context, Button btn, String type) {
        typeface = Typeface.createFromAsset(context.getAssets(),
                type);
        btn.setTypeface(typeface);
    }

    public static void setButtonBulk(Context context, Button btn[], String type) {
        typeface = Typeface.createFromAsset(context.getAssets(),
                type);

        int i;
        for(i=0;i<btn.length;i++) {
            btn[i].setTypeface(typeface);
        }
    }
}
