/*
 * Runs a foreground service that keeps the app process alive behind the resident notification.
 * startKeepAlive checks the context, then an optional skip on Android 8.0/8.1, the remote
 * keep-alive switch, whether the resident notification is enabled, and whether its channel exists.
 * It then stores the notification in a static field before asking the system to start the service.
 * onCreate reads that same field for startForeground, so it must be filled before the start
 * request.
 */
package com.zalrevio.module.alive;

import app.module.notification.NotificationSupport;
import app.resources.notification.ChannelHelper;
import ads.config.AppConfigManager;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.melvinex.core.utils.Trace;
import com.zalrevio.notification.constant.CustomNotificationChannel;

public class KeepAliveService extends Service {
    private static final String logTag = KeepAliveService.class.getSimpleName();

    /**
     * Shared between the static starter and the service instance the system creates later.
     */
    private static Notification foregroundNotification;

    public static void startKeepAlive(Context context, boolean ignoreServiceException) {
        if (context == null) {
            Trace.e(logTag, "start suspend，context is null");
            return;
        }
        // When the caller asks to avoid service start errors, API 26 and 27 are skipped entirely.
        if (ignoreServiceException) {
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.O:
                case Build.VERSION_CODES.O_MR1:
                    Trace.d(logTag, "start suspend，limit the version");
                    return;
                default:
                    break;
            }
        }

        if (!AppConfigManager.getInstance().getAppConfig().isKeepAliveSwitch()) {
            Trace.d(logTag, "start suspend，keep alive switch is close");
            return;
        }

        if (!NotificationSupport.isResidentEnabled()) {
            Trace.d(logTag, "start suspend，resident notification is not enable");
            return;
        }

        if (!ChannelHelper.isChannelExists(CustomNotificationChannel.RESIDENT.getId())) {
            Trace.d(logTag, "start suspend，channel isn't exists");
            return;
        }

        foregroundNotification = NotificationSupport.getResidentNotification();
        if (foregroundNotification == null) {
            return;
        }
        try {
            Intent service = new Intent(context, KeepAliveService.class);
            // On API 26 and above the started service must call startForeground promptly, which
            // onCreate does; any throwable from starting is printed and swallowed.
            ContextCompat.startForegroundService(context, service);
            Trace.d(logTag, "try start");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Trace.d(logTag, "service create");

        try {
            // 100000 is the notification id; a failure is logged and the service is not stopped
            // here.
            startForeground(100000, foregroundNotification);
        } catch (Exception e) {
            e.printStackTrace();
            Trace.e(logTag, "startForeground error:" + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
