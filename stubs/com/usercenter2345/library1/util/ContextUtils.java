// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): checks that an activity can still show a page.
package com.usercenter2345.library1.util;

import android.app.Activity;

public class ContextUtils {

    public static boolean checkContext(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
