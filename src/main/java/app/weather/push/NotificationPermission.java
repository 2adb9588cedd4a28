/*
 * Gives access to the system notification service and to the app-wide notification switch, both
 * resolved through the shared application context.
 */
package app.weather.push;

import android.app.NotificationManager;
import android.content.Context;

import app.core.config.util.AppContext;

/**
 * 系统通知权限（通知总开关）
 */
public class NotificationPermission {

    /**
     * 应用还没有 Context 时返回 null
     */
    public static NotificationManager getNotificationManager() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 系统通知总开关是否打开
     */
    public static boolean areNotificationsEnabled() {
        // The context may be null here; handling that case is left to
        // AppContext.areNotificationsEnabled.
        return AppContext.areNotificationsEnabled(AppContext.getContext());
    }

    /**
     * Delegates unchanged to areNotificationsEnabled, so both names always return the same answer.
     */
    public static boolean isNotificationEnabled() {
        return areNotificationsEnabled();
    }
}
