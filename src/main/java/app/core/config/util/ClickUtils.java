package app.core.config.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL_MS = 500;

    private static long lastClickTime = -MIN_CLICK_INTERVAL_MS;

    /**
     * True when this click comes within 500 ms of the last accepted one; such a click does not
     * restart the interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
