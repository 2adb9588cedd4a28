/*
 * Reads push notification messages. It parses the extras JSON into a DTONotificationExtra, turns
 * the push client type and the delivery platform code into lowercase strings, and tests for the
 * big-picture style; a null input gives null, "unknown" or false instead of throwing.
 */
package app.module.notification.util;

import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.google.gson.Gson;
import com.zalrevio.notification.bean.DTONotificationExtra;

/**
 * 推送通知消息的解析工具
 */
public class NotificationMessageUtils {

    /**
     * The value of notificationStyle that marks the big-picture style.
     */
    private static final int STYLE_BIG_PICTURE = 3;

    /**
     * 消息 extras 的 JSON 转成业务参数；没有或有误时返回 null
     */
    public static DTONotificationExtra parseExtra(MNotificationMessage message) {
        if (message == null || TextUtils.isEmpty(message.notificationExtras)) {
            return null;
        }
        try {
            // Any parse failure, such as malformed JSON, maps to null, the same as missing extras.
            return new Gson().fromJson(message.notificationExtras, DTONotificationExtra.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Three client types get fixed names; any other type falls back to its enum name in lower
     * case, so a constant FOO becomes foo.
     */
    public static String getClientName(PushClientType pushClientType) {
        if (pushClientType == null) {
            return "unknown";
        }
        switch (pushClientType) {
            case JPUSH:
                return "jiguang";
            case GETUI:
                return "getui";
            case UMENG:
                return "umeng";
            default:
                return pushClientType.name().toLowerCase();
        }
    }

    /**
     * 下发的通道：0 推送平台自有通道，其余为厂商通道
     */
    public static String getPlatform(MNotificationMessage message) {
        // A null message gives "unknown", the same text as a null client type.
        if (message == null) {
            return "unknown";
        }
        // Codes 0 to 7 map to fixed names. Any other code is returned as its decimal text, so 12
        // gives "12".
        switch (message.platform) {
            case 0:
                return "jiguang";
            case 1:
                return "xiaomi";
            case 2:
                return "huawei";
            case 3:
                return "meizu";
            case 4:
                return "oppo";
            case 5:
                return "fcm";
            case 6:
                return "vivo";
            case 7:
                return "honor";
            default:
                return String.valueOf(message.platform);
        }
    }

    /**
     * 大图样式且带图片地址
     */
    public static boolean isBigPicture(MNotificationMessage message) {
        return message != null && message.notificationStyle == STYLE_BIG_PICTURE
                && !TextUtils.isEmpty(message.notificationBigPicPath);
    }
}
