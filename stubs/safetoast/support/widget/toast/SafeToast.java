// Stand-in for the SafeToast library (safetoast.support.widget.toast); it does the plain job only.
package safetoast.support.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes a plain android.widget.Toast.
 */
public class SafeToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
