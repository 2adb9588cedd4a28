/*
 * Declares how a notification is built from one area's weather, with the caller choosing the
 * notification ID.
 */
package com.zalrevio.notification.creator;

import android.app.Notification;

import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;

/**
 * 按城市天气构建一条常驻通知
 */
public interface NotificationCreator {

    Notification createNotification(AreaWeatherInfo weatherInfo, int notificationId);
}
