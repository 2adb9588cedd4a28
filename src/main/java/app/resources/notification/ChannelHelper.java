/*
 * Channel queries and deletion through the system NotificationManager. Below 8.0 there are no
 * channels, so the checks answer true and deletion does nothing.
 */
package app.resources.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.core.config.util.AppContext;

/**
 * 通知渠道工具，Android 8.0 以下没有渠道，按渠道存在且开启处理
 */
public class ChannelHelper {

    private static NotificationManager getManager(Context context) {
        if (context == null) {
            return null;
        }
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns null for a null context, a missing manager or an empty id. isChannelEnabled reads
     * that as disabled, and isChannelExists reads it as missing.
     */
    private static NotificationChannel getChannel(Context context, String channelId) {
        NotificationManager manager = getManager(context);
        if (manager == null || TextUtils.isEmpty(channelId)) {
            return null;
        }
        return manager.getNotificationChannel(channelId);
    }

    /**
     * 渠道存在且用户没有关闭（重要程度不是 NONE）
     */
    public static boolean isChannelEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel channel = getChannel(context, channelId);
        // A channel that was deleted or never created counts as disabled, not as enabled by
        // default.
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean isChannelExists(String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        // Uses the application context, unlike isChannelEnabled, which takes the caller's context.
        return getChannel(AppContext.getContext(), channelId) != null;
    }

    public static void deleteChannel(String channelId) {
        // An empty id is skipped before it reaches the manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(channelId)) {
            return;
        }
        NotificationManager manager = getManager(AppContext.getContext());
        if (manager != null) {
            manager.deleteNotificationChannel(channelId);
        }
    }
}
