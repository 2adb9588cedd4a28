// Stand-in for the JPush SDK (not served): a notification message the JPush server pushed to this device.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public String notificationChannelId;
    public String notificationCategory;
    public int notificationStyle;
    public String notificationBigPicPath;
    /**
     * 0: JPush's own channel; otherwise the phone maker's channel it came through
     */
    public byte platform;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "', platform=" + platform + "}";
    }
}
