/*
 * Gives each kind of pushed message a fixed notification ID for its group summary and a
 * NotificationCompat priority. Reusing one ID per group lets a newer summary replace the older one
 * instead of stacking.
 */
package com.zalrevio.notification.constant;

import androidx.core.app.NotificationCompat;

/**
 * 通知栏里推送消息的分组；每组的汇总通知用固定的 id
 */
public enum CustomNotificationGroup {
    /**
     * Only alerts get high priority; the other three groups use the default.
     */
    ALERT(20001, NotificationCompat.PRIORITY_HIGH),
    WEATHER(20002, NotificationCompat.PRIORITY_DEFAULT),
    AQI(20003, NotificationCompat.PRIORITY_DEFAULT),
    OTHER(20004, NotificationCompat.PRIORITY_DEFAULT);

    private final int notificationId;
    private final int priority;

    CustomNotificationGroup(int notificationId, int priority) {
        this.notificationId = notificationId;
        this.priority = priority;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getPriority() {
        return priority;
    }
}
