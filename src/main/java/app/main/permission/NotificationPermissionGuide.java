/*
 * Decides when to prompt for notification permission and shows the prompt. shouldShow returns true
 * only while notifications are off and at least seven days have passed since the last recorded
 * show. show records the current time before displaying the dialog and wraps the caller's
 * listener, so that confirm can first open system settings. Which settings screen opens depends on
 * the Android version.
 */
package app.main.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.base.common.storage.prefs.PreferenceStore;
import app.weather.push.NotificationPermission;

import com.zalrevio.view.NotificationPermissionDialog;

/**
 * 冷启动时通知权限未开启的引导：弹窗确认后跳到系统通知设置
 */
public class NotificationPermissionGuide {

    private static final String KEY_LAST_SHOW_TIME = "notification_permission_guide_time";
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long SHOW_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    public static boolean shouldShow() {
        if (NotificationPermission.areNotificationsEnabled()) {
            return false;
        }
        long lastTime = PreferenceStore.getInstance().getLong(KEY_LAST_SHOW_TIME, 0L);
        // With nothing stored, the last time is 0, so the first check passes at once; a clock set
        // back before the stored time gives a negative gap and holds the prompt back.
        return System.currentTimeMillis() - lastTime >= SHOW_INTERVAL;
    }

    /**
     * Confirm opens the system notification settings when openSettings is true, then tells the
     * listener.
     */
    public static void show(final Activity activity, final NotificationPermissionDialog.Listener listener,
                            final boolean openSettings) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The time is saved when the dialog is shown, so the interval counts from showing whether
        // or not the user confirms.
        PreferenceStore.getInstance().saveLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
        new NotificationPermissionDialog(activity, new NotificationPermissionDialog.Listener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onConfirmClick() {
                if (openSettings) {
                    openNotificationSettings(activity);
                }
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        }).show();
    }

    private static void openNotificationSettings(Activity activity) {
        Intent intent;
        // API 26 and later open the app's own notification settings page; older versions fall back
        // to the app details screen for the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
