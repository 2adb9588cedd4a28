/*
 * Receives the events a push channel reports: registration, connection state, alias, tag and
 * feedback results, command results, pass-through messages, and notification arrival, dismissal
 * and opening. Each method also gets the PushClientType of the reporting channel, so one listener
 * can serve several channels and tell them apart.
 */
package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;

/**
 * 推送消息回调，由接入方实现
 */
public interface IPushMessageListener {

    /**
     * message.getSequence() pairs this result with the getAlias call that requested it.
     */
    void onAliasOperatorResult(Context context, MPushMessage message, PushClientType pushClientType);

    void onCheckTagOperatorResult(Context context, MPushMessage message, PushClientType pushClientType);

    void onCommandResult(Context context, MCmdMessage message, PushClientType pushClientType);

    void onConnected(Context context, boolean isConnected, PushClientType pushClientType);

    void onFeedbackOperatorResult(Context context, MPushMessage message, PushClientType pushClientType);

    void onMessage(Context context, MCustomMessage message, PushClientType pushClientType);

    void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType pushClientType);

    void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType pushClientType);

    void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType pushClientType);

    void onRegister(Context context, String registrationId, PushClientType pushClientType);

    void onTagOperatorResult(Context context, MPushMessage message, PushClientType pushClientType);
}
