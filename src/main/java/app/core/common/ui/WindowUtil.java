/*
 * Colors the status bar on API 21 and later, doing nothing on older versions or for a null window.
 */
package app.core.common.ui;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口相关工具
 */
public class WindowUtil {

    public static void setStatusBarColor(Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Without clearing translucent status and enabling system bar background drawing,
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
