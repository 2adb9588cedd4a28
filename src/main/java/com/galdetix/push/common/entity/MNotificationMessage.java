/*
 * Holds one notification message's fields. Because it is Serializable, it can be placed in a
 * Bundle or an Intent extra and passed between components.
 */
package com.galdetix.push.common.entity;

import java.io.Serializable;

/**
 * 通知栏消息；platform 为下发的厂商通道（0 为推送平台自有通道）
 */
public class MNotificationMessage implements Serializable {

    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /**
     * 业务参数，JSON 文本
     */
    public String notificationExtras;
    public String notificationChannelId;
    public String notificationCategory;
    /**
     * 1 长文本，2 收件箱，3 大图
     */
    public int notificationStyle;
    public String notificationBigPicPath;
    public byte platform;

    /**
     * toString prints most fields but leaves out notificationCategory and notificationBigPicPath.
     */
    @Override
    public String toString() {
        return "MNotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "', notificationChannelId='" + notificationChannelId
                + "', notificationStyle=" + notificationStyle + ", platform=" + platform + "}";
    }
}
