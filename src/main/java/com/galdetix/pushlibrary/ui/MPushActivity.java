/*
 * Opened after a notification click, it reads the message and channel name from the
 * "m_push_activity_bundle" extra and gives them to the listener PushSdkManager holds. It then
 * finishes at once, whether anything was delivered or not.
 */
package com.galdetix.pushlibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.sdk.PushClientProxy;

import push.statistic.core.PushSdkManager;
import push.statistic.util.PushLogger;

/**
 * 通知点击的中转页：把被点击的消息交给接入方（由它打开消息指定的页面），然后关闭自己
 */
public class MPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent() == null ? null : getIntent().getBundleExtra("m_push_activity_bundle");
        if (bundle != null) {
            Object message = bundle.getSerializable(PushClientProxy.KEY_MESSAGE);
            String type = bundle.getString(PushClientProxy.KEY_CLIENT_TYPE);
            IPushMessageListener listener = PushSdkManager.getInstance().getMessageListener();
            PushLogger.debug("MPushActivity opened:" + message);
            // A missing listener, or a payload that is not an MNotificationMessage, is dropped
            // without error.
            if (listener != null && message instanceof MNotificationMessage) {
                listener.onNotifyMessageOpened(this, (MNotificationMessage) message,
                        TextUtils.isEmpty(type) ? null : PushClientType.valueOf(type));
            }
        }
        finish();
    }
}
