/*
 * Builds the resident notification on the RESIDENT channel. Each setter forwards to one
 * NotificationCompat.Builder and returns this, so calls can be chained before build. The
 * constructor presets alert-once behaviour, the status category and public visibility. The context
 * is kept only for decoding the large icon.
 */
package com.zalrevio.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalrevio.notification.constant.CustomNotificationChannel;

/**
 * 常驻通知栏的构建器，发在常驻通知渠道上；对 NotificationCompat.Builder 的一层包装
 */
public class NotificationBuilderCompact {

    private final Context context;
    private final NotificationCompat.Builder builder;

    public NotificationBuilderCompact(Context context) {
        this.context = context;
        // On Android 8.0 and up the channel must already exist, for example through
        // CustomNotificationChannel.RESIDENT.create(); otherwise the system won't show the
        // notification.
        this.builder = new NotificationCompat.Builder(context, CustomNotificationChannel.RESIDENT.getId());
        // 常驻通知不发声、不震动，更新时也不再提醒
        builder.setOnlyAlertOnce(true);
        builder.setCategory(NotificationCompat.CATEGORY_STATUS);
        // Public visibility shows the full content on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    }

    public NotificationBuilderCompact setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /**
     * Priority only applies below Android 8.0. From 8.0 on, the channel's importance governs
     * instead.
     */
    public NotificationBuilderCompact setPriority(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /**
     * A custom view replaces the standard collapsed layout.
     */
    public NotificationBuilderCompact setContent(RemoteViews contentView) {
        builder.setCustomContentView(contentView);
        return this;
    }

    public NotificationBuilderCompact setCustomBigContentView(RemoteViews bigContentView) {
        builder.setCustomBigContentView(bigContentView);
        return this;
    }

    public NotificationBuilderCompact setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public NotificationBuilderCompact setShowWhen(boolean showWhen) {
        builder.setShowWhen(showWhen);
        return this;
    }

    /**
     * The timestamp is only displayed when setShowWhen(true) is also set.
     */
    public NotificationBuilderCompact setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    public NotificationBuilderCompact setStyle(NotificationCompat.Style style) {
        builder.setStyle(style);
        return this;
    }

    public NotificationBuilderCompact setSmallIcon(int iconRes) {
        builder.setSmallIcon(iconRes);
        return this;
    }

    /**
     * 大图标取自资源图片，解码失败时不设置
     */
    public NotificationBuilderCompact setLargeIcon(int iconRes) {
        // decodeResource returns null when it fails. The builder then keeps whatever large icon
        // was set before.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        return this;
    }

    public NotificationBuilderCompact setAccentColor(int color) {
        builder.setColor(color);
        return this;
    }

    public NotificationBuilderCompact setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /**
     * Reflects every setter called so far on the shared builder.
     */
    public Notification build() {
        return builder.build();
    }
}
