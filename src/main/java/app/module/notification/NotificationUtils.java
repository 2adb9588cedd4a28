/*
 * Posts notifications through NotificationManagerCompat using the application context. Failures
 * are logged rather than thrown, so callers need no error handling.
 */
package app.module.notification;

import app.core.config.util.AppContext;

import android.app.Notification;

import androidx.core.app.NotificationManagerCompat;

import com.melvinex.core.utils.Trace;

/**
 * 发出、取消通知
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";

    /**
     * 同一个 id 再次发出时替换原来的通知；notification 为 null 时不做任何事
     */
    public static void showNotification(Notification notification, int notificationId) {
        // Also skipped when the application context is not available yet.
        if (notification == null || AppContext.getContext() == null) {
            return;
        }
        try {
            NotificationManagerCompat.from(AppContext.getContext()).notify(notificationId, notification);
        } catch (Exception e) {
            // 没有通知权限时系统会抛出 SecurityException
            Trace.e(TAG, "show notification failed: " + e.getMessage());
        }
    }
}
