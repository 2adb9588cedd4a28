/*
 * Receives JPush callbacks, copies JPush's message types field by field into MCustomMessage,
 * MNotificationMessage and MPushMessage, and forwards each with PushClientType.JPUSH to the
 * PushClientProxy held by PushSdkManager. A null custom message or alias result is dropped here,
 * while notification callbacks pass a null message on and leave its handling to the proxy.
 */
package com.galdetix.push.thirdjguang.receiver;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.sdk.PushClientProxy;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import push.statistic.core.PushSdkManager;

/**
 * 极光回调：转成通用消息交给 PushClientProxy
 */
public class JGMessageReceiver extends JPushMessageReceiver {

    /**
     * Fetched from PushSdkManager on every callback instead of being kept in a field.
     */
    private PushClientProxy proxy() {
        return PushSdkManager.getInstance().getClientProxy();
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        proxy().onRegister(context, registrationId, PushClientType.JPUSH);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        proxy().onConnected(context, isConnected, PushClientType.JPUSH);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Dropped here, so neither the proxy nor the app's listener ever sees a null custom
        // message.
        if (customMessage == null) {
            return;
        }
        MCustomMessage message = new MCustomMessage();
        message.messageId = customMessage.messageId;
        message.title = customMessage.title;
        message.message = customMessage.message;
        message.contentType = customMessage.contentType;
        // The proxy reports arrival statistics from extra; for notifications it uses
        // notificationExtras instead.
        message.extra = customMessage.extra;
        proxy().onMessage(context, message, PushClientType.JPUSH);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // convert gives null for a null message; the proxy then skips the report but still calls
        // the listener.
        proxy().onNotifyMessageArrived(context, convert(message), PushClientType.JPUSH);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Here a null result makes the proxy return without reporting or opening MPushActivity.
        proxy().onNotifyMessageOpened(context, convert(message), PushClientType.JPUSH);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        proxy().onNotifyMessageDismiss(context, convert(message), PushClientType.JPUSH);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage == null) {
            return;
        }
        // Only the sequence, error code and alias are kept from JPush's result.
        MPushMessage message = new MPushMessage(jPushMessage.getSequence(), jPushMessage.getErrorCode(),
                jPushMessage.getAlias());
        proxy().onAliasOperatorResult(context, message, PushClientType.JPUSH);
    }

    /**
     * Copies only the fields listed below; any other JPush field is not carried into the library's
     * message.
     */
    private static MNotificationMessage convert(NotificationMessage source) {
        if (source == null) {
            return null;
        }
        MNotificationMessage message = new MNotificationMessage();
        message.msgId = source.msgId;
        message.notificationId = source.notificationId;
        message.notificationTitle = source.notificationTitle;
        message.notificationContent = source.notificationContent;
        message.notificationExtras = source.notificationExtras;
        message.notificationChannelId = source.notificationChannelId;
        message.notificationCategory = source.notificationCategory;
        message.notificationStyle = source.notificationStyle;
        message.notificationBigPicPath = source.notificationBigPicPath;
        message.platform = source.platform;
        return message;
    }
}
