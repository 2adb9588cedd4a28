// Stand-in for the JPush SDK (not served): the receiver base class an app extends (and declares for the RECEIVE_MESSAGE action) to get registration, messages, notification events and alias results.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String op = intent.getStringExtra(JPushInterface.EXTRA_OP);
        Serializable data = intent.getSerializableExtra(JPushInterface.EXTRA_DATA);
        if (op == null) {
            return;
        }
        // Unlike the JPush SDK, whose receiver also reports tag, mobile number and command
        // results, this stub dispatches only these seven operations and silently drops any other
        // op.
        switch (op) {
            case JPushInterface.OP_REGISTRATION:
                onRegister(context, (String) data);
                break;
            case JPushInterface.OP_CONNECTED:
                onConnected(context, Boolean.TRUE.equals(data));
                break;
            case JPushInterface.OP_MESSAGE:
                onMessage(context, (CustomMessage) data);
                break;
            case JPushInterface.OP_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) data);
                break;
            case JPushInterface.OP_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) data);
                break;
            case JPushInterface.OP_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, (NotificationMessage) data);
                break;
            case JPushInterface.OP_ALIAS:
                onAliasOperatorResult(context, (JPushMessage) data);
                break;
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
