/*
 * Entry point for the ongoing resident notification. Every resident notification shares one id, so
 * whichever is posted last replaces the one before. showResidentNotification and refreshResident
 * act only while isResidentEnabled holds, and hand the content and timing to NotifyBarManager.
 * getResidentNotification picks no-location, placeholder or weather content by checking the
 * default city first and the NotifyBarViewModel data second.
 */
package app.module.notification;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.notification.NoLocationNotificationCreator;
import app.notification.PlaceHolderNotificationCreator;
import app.notifybar.NotifyBarManager;
import app.resources.notification.ChannelHelper;
import app.tracking.home.ResidentNotificationHelper;
import app.weather.push.NotificationPermission;

import android.app.Notification;

import com.zalrevio.notification.constant.CustomNotificationChannel;
import com.zalrevio.notification.notifybar.NotifyBarViewModel;

/**
 * 常驻通知栏的支持入口
 */
public class NotificationSupport {

    /**
     * 常驻通知的 id，天气、占位与无定位通知都用它，后发的替换先发的
     */
    public static final int RESIDENT_NOTIFICATION_ID = 100000;

    /**
     * 能拿到系统通知服务才支持常驻通知
     */
    public static boolean isSupported() {
        return NotificationPermission.getNotificationManager() != null;
    }

    /**
     * 常驻通知栏初始化：上报统计，用户开着常驻通知时展示
     */
    public static void initResidentNotification() {
        ResidentNotificationHelper.initResidentNotification();
        // Runs after the tracking init; the show step returns early by itself when notifications
        // or the resident channel are off.
        showResidentNotification();
    }

    /**
     * 系统通知总开关和常驻通知渠道都打开
     */
    public static boolean isResidentEnabled() {
        // Short-circuits: without a notification manager, the permission and channel checks are
        // never reached.
        return isSupported() && NotificationPermission.areNotificationsEnabled()
                && ChannelHelper.isChannelEnabled(AppContext.getContext(), CustomNotificationChannel.RESIDENT.getId());
    }

    public static boolean isResidentNotificationEnabled() {
        // Gives the same result as isResidentEnabled.
        return isResidentEnabled();
    }

    /**
     * 当前应展示的常驻通知：没有城市时为无定位通知，还没有天气数据时为占位通知，否则为天气通知
     */
    public static Notification getResidentNotification() {
        // The city is checked before the data, so a missing city always wins over missing weather
        // data.
        if (DefaultCityProvider.getInstance().getDefaultCity() == null) {
            return new NoLocationNotificationCreator().createNotification(null, RESIDENT_NOTIFICATION_ID);
        }
        if (NotifyBarViewModel.getInstance().getNotifyData().getValue() == null) {
            return new PlaceHolderNotificationCreator().createNotification(null, RESIDENT_NOTIFICATION_ID);
        }
        return NotifyBarManager.getInstance().getNotification();
    }

    /**
     * 展示常驻通知：先启动定时刷新，还没有天气数据时先发占位通知，再加载数据（可用缓存）
     */
    public static void showResidentNotification() {
        if (!isResidentEnabled()) {
            return;
        }
        NotifyBarManager.getInstance().start();
        // A placeholder is posted only when a city exists but its data is not loaded yet; with no
        // city, nothing is posted here before the refresh.
        if (DefaultCityProvider.getInstance().getDefaultCity() != null
                && NotifyBarViewModel.getInstance().getNotifyData().getValue() == null) {
            NotificationUtils.showNotification(new PlaceHolderNotificationCreator()
                    .createNotification(null, RESIDENT_NOTIFICATION_ID), RESIDENT_NOTIFICATION_ID);
        }
        NotifyBarManager.getInstance().refresh(false);
    }

    /**
     * @param forceNetwork 为 true 时从网络重新获取数据
     */
    public static void refreshResident(boolean forceNetwork) {
        if (!isResidentEnabled()) {
            return;
        }
        NotifyBarManager.getInstance().refresh(forceNetwork);
    }
}
