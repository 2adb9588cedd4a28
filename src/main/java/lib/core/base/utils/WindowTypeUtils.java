/*
 * Picks the window type for overlay windows from the running API level.
 */
package lib.core.base.utils;

import android.os.Build;
import android.view.WindowManager;

/**
 * 悬浮窗口的类型
 */
public class WindowTypeUtils {

    /**
     * 8.0 起只能用 TYPE_APPLICATION_OVERLAY，之前用 TYPE_PHONE
     */
    @SuppressWarnings("deprecation")
    public static int getOverlayWindowType() {
        // For example, API 26 gets TYPE_APPLICATION_OVERLAY and API 25 gets TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
