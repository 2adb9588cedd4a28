/*
 * Reports resident-notification analytics at initialization. An add event is sent only on the
 * first run, which is tracked through a stored flag, and an open event is sent on every run. Each
 * is followed by a SUCCESS variant when both system notifications and the resident channel are
 * enabled.
 */
package app.tracking.home;

import app.core.config.util.AppContext;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.base.common.storage.prefs.PreferenceStore;
import app.resources.notification.ChannelHelper;
import app.weather.push.NotificationPermission;
import app.module.notification.NotificationSupport;

import com.zalrevio.notification.constant.CustomNotificationChannel;

public class ResidentNotificationHelper {
    private static final String RESIDENT_NOTIFICATION_ADD_KEY = "resident_notification_add_key";

    /**
     * 常驻通知相关初始化
     */
    public static void initResidentNotification() {
        // On devices where NotificationSupport reports no support, the method does nothing and
        // leaves the first-run flag untouched.
        if(!NotificationSupport.isSupported()) {
            return;
        }
        // The flag defaults to true, so a fresh install counts as the first add.
        boolean isAdd = PreferenceStore.getInstance().getBoolean(RESIDENT_NOTIFICATION_ADD_KEY, Boolean.TRUE);
        if (isAdd) {
            AnalyticsTracker.report(new EventBuilder().setAction("add").setPosition("cztzl"));
        }
        AnalyticsTracker.report(new EventBuilder().setAction("open").setPosition("cztzl"));
        boolean isSystemNotificationOpen = NotificationPermission.areNotificationsEnabled();
        boolean isOpen = isSystemNotificationOpen
                && ChannelHelper.isChannelEnabled(AppContext.getContext(), CustomNotificationChannel.RESIDENT.getId());
        if(isSystemNotificationOpen && isOpen) {
            if (isAdd) {
                AnalyticsTracker.report(new EventBuilder().setAction("add").setPosition("cztzl").setResult("SUCCESS"));
            }
            AnalyticsTracker.report(new EventBuilder().setAction("open").setPosition("cztzl").setResult("SUCCESS"));
        }
        if(isAdd) {
            // The flag is cleared after reporting, so later calls send only open events.
            PreferenceStore.getInstance().saveBoolean(RESIDENT_NOTIFICATION_ADD_KEY, false);
        }
    }
}
