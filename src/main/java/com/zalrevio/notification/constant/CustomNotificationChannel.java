/*
 * Notification channels. Each constant carries the system channel id, a display name, a
 * description and an importance level. create registers the channel under the weather channel
 * group and reports success as a boolean. RESIDENT is the only low-importance channel, and it is
 * also made silent and badge-free. The V2 channels use high importance, while the others use
 * default importance.
 */
package com.zalrevio.notification.constant;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import app.weather.push.NotificationPermission;

/**
 * 通知渠道；V2 渠道为高重要程度（横幅提醒），都放在天气渠道组下
 */
public enum CustomNotificationChannel {
    RESIDENT("resident", "常驻通知", "通知栏常驻天气", NotificationManager.IMPORTANCE_LOW),
    WEATHER_ALERT("weather_alert", "天气预警", "气象预警推送", NotificationManager.IMPORTANCE_DEFAULT),
    WEATHER_INFORMATION("weather_information", "天气资讯", "每日天气、天气异动、降水等推送", NotificationManager.IMPORTANCE_DEFAULT),
    OTHER("other", "其它", "其它推送", NotificationManager.IMPORTANCE_DEFAULT),
    WEATHER_ALERT_V2("weather_alert_v2", "天气预警提醒", "气象预警推送（横幅提醒）", NotificationManager.IMPORTANCE_HIGH),
    WEATHER_INFORMATION_V2("weather_information_v2", "天气资讯提醒", "天气资讯推送（横幅提醒）", NotificationManager.IMPORTANCE_HIGH),
    OTHER_V2("other_v2", "其它提醒", "其它推送（横幅提醒）", NotificationManager.IMPORTANCE_HIGH);

    /**
     * The id is the key the system stores the channel under. NotificationBuilderCompact posts to
     * RESIDENT by this id.
     */
    private final String id;
    private final String name;
    private final String description;
    private final int importance;

    CustomNotificationChannel(String id, String name, String description, int importance) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.importance = importance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Android 8.0 以下没有渠道，返回 false
     */
    public boolean create() {
        // Notification channels only exist from Android 8.0 (API 26) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        NotificationManager manager = NotificationPermission.getNotificationManager();
        if (manager == null) {
            return false;
        }
        try {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            channel.setGroup(CustomNotificationChannelGroup.WEATHER.getGroupId());
            // The resident channel gets no sound and no launcher badge, on top of its low
            // importance.
            if (this == RESIDENT) {
                channel.setShowBadge(false);
                channel.setSound(null, null);
            }
            // When a channel with this id already exists, the system updates its name and
            // description but keeps the importance the user or app set before.
            manager.createNotificationChannel(channel);
            return true;
        } catch (Exception e) {
            // Any exception makes create return false instead of propagating.
            e.printStackTrace();
            return false;
        }
    }
}
