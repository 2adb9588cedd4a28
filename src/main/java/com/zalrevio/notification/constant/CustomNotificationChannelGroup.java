/*
 * Registers the weather notification channel group with the system, which exists only on Android
 * 8.0 and later. Each constant carries the group ID and the user-visible name passed to
 * NotificationChannelGroup, and create() reports whether registration went through.
 */
package com.zalrevio.notification.constant;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.os.Build;

import app.weather.push.NotificationPermission;

/**
 * 通知渠道组
 */
public enum CustomNotificationChannelGroup {
    WEATHER("weather_group", "天气");

    private final String groupId;
    private final String name;

    CustomNotificationChannelGroup(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Android 8.0 以下没有渠道组，返回 false
     */
    public boolean create() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        // A null manager means there is nothing to register with, so the call returns false
        // instead of throwing.
        NotificationManager manager = NotificationPermission.getNotificationManager();
        if (manager == null) {
            return false;
        }
        try {
            manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, name));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
