/*
 * Turns push messages into system notifications, then unpacks them again when one is tapped.
 * buildNotification maps an MNotificationMessage onto a NotificationCompat builder, optionally as
 * a group summary. For non-summary notifications it stores the whole message as JSON in an intent
 * to NewMainActivity. handleIntent reads that same extra back and reports the opening to
 * NotificationHandler, so both methods depend on EXTRA_NOTIFICATION and on the JSON form of the
 * message.
 */
package app.notification;

import app.core.config.util.AppContext;
import app.core.base.utils.JsonUtils;
import app.push.notification.NotificationChannelManager;
import app.push.notification.NotificationHandler;
import app.module.notification.util.NotificationMessageUtils;
import app.module.common.ImageUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melvinex.core.utils.BrandUtil;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.notification.constant.CustomNotificationGroup;

/**
 * 消息推送处理
 */
public class NotificationHelper {
    /**
     * This extra key carries the JsonUtils-serialized message. buildNotification writes it and
     * handleIntent reads it back.
     */
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String ACTION_CUSTOM_NOTIFICATION = "com.weatherbigword.action.custom.notification";

    /**
     * 构建推送消息的通知，消息为空或通知不可用时返回 null
     */
    public static Notification buildNotification(Context context, MNotificationMessage messageModel,
                                                 CustomNotificationGroup notificationGroup, boolean isSummary) {
        if (!AppContext.areNotificationsEnabled(context) || messageModel == null) {
            return null;
        }
        // The message's requested channel goes through the channel manager, and the id it returns
        // is the one the builder uses.
        String channelId = NotificationChannelManager.getInstance()
                .getAvailableChannelId(messageModel.notificationChannelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.jpush_notification_icon);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        // The group key is the enum constant's name, so every message in one
        // CustomNotificationGroup collects under that group's summary. A null group leaves the
        // notification ungrouped, at default priority and not a summary.
        if (notificationGroup != null) {
            builder.setGroupSummary(isSummary).setGroup(notificationGroup.name()).setPriority(notificationGroup.getPriority());
        }

        // A regular message always gets a title and text. A summary gets them only when BrandUtil
        // allows summary content to be visible.
        if (!isSummary || BrandUtil.isContentVisible()) {
            builder.setContentTitle(messageModel.notificationTitle);
            builder.setContentText(messageModel.notificationContent);
        }
        // Summaries get no category, style or tap action. Only individual messages can be opened.
        if (!isSummary) {
            builder.setCategory(messageModel.notificationCategory);
            //大图
            if (NotificationMessageUtils.isBigPicture(messageModel)) {
                NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                Bitmap bigPic = ImageUtils.loadBitmap(messageModel.notificationBigPicPath, true, 500);
                // If the image fails to load, no style is set and the notification appears as
                // plain text.
                if (bigPic != null) {
                    bigPicStyle.bigPicture(bigPic);
                    builder.setStyle(bigPicStyle);
                }
            }
            //消息点击
            Intent intent = new Intent(context, NewMainActivity.class);
            intent.setAction(ACTION_CUSTOM_NOTIFICATION);
            intent.setPackage("com.weatherbigword");
            intent.putExtra("isPush", true);
            intent.putExtra(EXTRA_NOTIFICATION, JsonUtils.toJson(messageModel));
            // Each message id is used as its own request code, so every message gets a separate
            // PendingIntent. FLAG_CANCEL_CURRENT replaces an earlier intent with the same id, so
            // its extras always hold the latest message.
            PendingIntent pIntent = PendingIntent.getActivity(context, messageModel.notificationId,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pIntent);
        }
        return builder.build();
    }

    public static void handleIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        MNotificationMessage messageModel = null;
        if (intent.hasExtra(EXTRA_NOTIFICATION)) {
            String notification = intent.getStringExtra(EXTRA_NOTIFICATION);
            if (!TextUtils.isEmpty(notification)) {
                messageModel = JsonUtils.fromJson(notification, MNotificationMessage.class);
            }
        }
        // The handler is always notified. The message is null when the extra is missing or empty.
        NotificationHandler.getInstance().onNotifyMessageOpened(context, messageModel);
    }
}
