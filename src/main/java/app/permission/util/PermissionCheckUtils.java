/*
 * Guards to check before showing a dialog. An activity is alive only if it is non-null, not
 * finishing and not destroyed; to be available it must also have a window.
 */
package app.permission.util;

import android.app.Activity;

/**
 * 弹窗前的页面状态检查
 */
public class PermissionCheckUtils {

    /**
     * 页面存在且没有在关闭或已销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 页面可用于展示弹窗：存活且已有窗口
     */
    public static boolean isActivityAvailable(Activity activity) {
        return isActivityAlive(activity) && activity.getWindow() != null;
    }
}
