// Stand-in for the JPush push server (a server that sends to devices; not reachable here): a message given by a test or run is delivered to this device as the server would, through the JPush SDK stand-in: a notification message is shown in the notification bar (its click and dismissal reach the app's receiver) and then reported as arrived; a custom message goes to the receiver only.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ThreadLocalRandom;

public class JPushServer {

    private static final String DEFAULT_CHANNEL_ID = "JPush_default";
    private static final String DEFAULT_CHANNEL_NAME = "默认通知";

    /**
     * false when the device has not registered (JPushInterface.init not called), as the server
     * then has nowhere to send
     */
    public static boolean deliver(NotificationMessage message) {
        Context context = JPushInterface.getAppContext();
        if (context == null || message == null) {
            return false;
        }
        if (message.notificationId == 0) {
            // even ids, spread rather than consecutive: the app posts its own copy of a message at id + 1
            message.notificationId = ThreadLocalRandom.current().nextInt(1000, Integer.MAX_VALUE / 2) * 2;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(message.notificationId, buildNotification(context, manager, message));
        }
        JPushInterface.send(context, JPushInterface.OP_NOTIFICATION_ARRIVED, message);
        return true;
    }

    public static boolean deliver(CustomMessage message) {
        Context context = JPushInterface.getAppContext();
        if (context == null || message == null) {
            return false;
        }
        JPushInterface.send(context, JPushInterface.OP_MESSAGE, message);
        return true;
    }

    private static Notification buildNotification(Context context, NotificationManager manager, NotificationMessage message) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, message.notificationId,
                JPushInterface.buildIntent(context, JPushInterface.OP_NOTIFICATION_OPENED, message), flags);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, -message.notificationId,
                JPushInterface.buildIntent(context, JPushInterface.OP_NOTIFICATION_DISMISSED, message), flags);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = message.notificationChannelId;
            if (TextUtils.isEmpty(channelId) || manager.getNotificationChannel(channelId) == null) {
                channelId = DEFAULT_CHANNEL_ID;
                if (manager.getNotificationChannel(channelId) == null) {
                    manager.createNotificationChannel(new NotificationChannel(channelId, DEFAULT_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(message.notificationTitle)
                .setContentText(message.notificationContent)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent);
        if (!TextUtils.isEmpty(message.notificationCategory)) {
            builder.setCategory(message.notificationCategory);
        }
        return builder.build();
    }
}
