package app.module.notification;

import app.tracking.home.ResidentNotificationHelper;
import app.weather.push.NotificationPermission;

/**
 * 常驻通知栏的支持入口
 */
public class NotificationSupport {

    /**
     * 能拿到系统通知服务才支持常驻通知
     */
    public static boolean isSupported() {
        return NotificationPermission.getNotificationManager() != null;
    }

    public static void initResidentNotification() {
        ResidentNotificationHelper.initResidentNotification();
    }
}
