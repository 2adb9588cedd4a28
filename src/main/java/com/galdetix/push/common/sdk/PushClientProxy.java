/*
 * Creates the JPush and Getui channels that PushSdkManager has enabled, keeps them in one list and
 * passes setDebug and getAlias on to each of them. Channel callbacks come back through the on*
 * methods with their PushClientType. Arrivals and clicks are first reported as statistics events
 * and then handed to the listener held by PushSdkManager, and a registration also triggers a
 * submit. A click does not go to the listener here; it is put in a Bundle under KEY_MESSAGE and
 * KEY_CLIENT_TYPE and handed to MPushActivity.
 */
package com.galdetix.push.common.sdk;

import android.content.Context;
import android.os.Bundle;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.interfaces.IPushClient;
import com.galdetix.push.common.interfaces.IPushMessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import push.statistic.core.PushActivityHelper;
import push.statistic.core.PushClientFactory;
import push.statistic.core.PushSdkManager;
import push.statistic.core.PushStatisticSubmitter;
import push.statistic.event.CustomEventParser;
import push.statistic.util.PushLogger;

/**
 * 推送通道代理：按开关创建极光、个推通道并转发调用；各通道收到的回调经这里统计后交给接入方的监听
 */
public class PushClientProxy implements IPushClient {

    /**
     * MPushActivity reads the click back with this same constant, so both sides stay in step.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CLIENT_TYPE = "client_type";

    /**
     * Copy-on-write, so the loops in setDebug and getAlias iterate a snapshot even while init is
     * adding channels.
     */
    private final List<IPushApi> pushApiList = new CopyOnWriteArrayList<>();
    /**
     * Kept so that a channel created after setDebug gets the same flag in addClient.
     */
    private boolean debug;
    /**
     * Set before any channel is created, so every later init call returns at once, even one made
     * after channel creation threw part way.
     */
    private boolean initialized;

    public List<IPushApi> getPushApiList() {
        return pushApiList;
    }

    /**
     * 只执行一次；创建失败的通道由工厂关掉开关，不在列表里
     */
    @Override
    public synchronized void init(Context context) {
        if (context == null || initialized) {
            return;
        }
        initialized = true;
        // Each enabled channel is created on its own and a null from the factory is skipped, so
        // the list can end up with zero, one or two entries.
        if (PushSdkManager.getInstance().isJpushEnabled()) {
            addClient(context, PushClientFactory.createClient(PushClientType.JPUSH));
        }
        if (PushSdkManager.getInstance().isGetuiEnabled()) {
            addClient(context, PushClientFactory.createClient(PushClientType.GETUI));
        }
    }

    private void addClient(Context context, IPushApi pushApi) {
        if (pushApi == null) {
            return;
        }
        pushApiList.add(pushApi);
        // Applied before the channel's init, so the flag is already in place when that channel
        // starts.
        pushApi.setDebug(debug);
        // The application context is passed, so a channel that keeps its context does not keep an
        // Activity alive.
        pushApi.init(context.getApplicationContext());
        PushLogger.debug("PushClientProxy init client:" + pushApi.getPushClientType());
    }

    @Override
    public void setDebug(boolean debug) {
        // Stored as well as forwarded, so channels that init creates later pick it up in
        // addClient.
        this.debug = debug;
        for (IPushApi pushApi : pushApiList) {
            pushApi.setDebug(debug);
        }
    }

    @Override
    public void getAlias(Context context, int sequence) {
        // With no channels created, the call does nothing.
        for (IPushApi pushApi : pushApiList) {
            pushApi.getAlias(context, sequence);
        }
    }

    // ============================== 各通道的回调 ==============================

    public void onRegister(Context context, String registrationId, PushClientType type) {
        PushLogger.debug("PushClientProxy onRegister " + type + " : " + registrationId);
        // 拿到注册 id 后上报注册信息，当天已上报且没有变化时 submit 自己跳过
        PushStatisticSubmitter.newInstance().submit(false);
        IPushMessageListener listener = getListener();
        if (listener != null) {
            listener.onRegister(context, registrationId, type);
        }
    }

    public void onConnected(Context context, boolean isConnected, PushClientType type) {
        IPushMessageListener listener = getListener();
        if (listener != null) {
            listener.onConnected(context, isConnected, type);
        }
    }

    public void onAliasOperatorResult(Context context, MPushMessage message, PushClientType type) {
        IPushMessageListener listener = getListener();
        if (listener != null) {
            listener.onAliasOperatorResult(context, message, type);
        }
    }

    public void onMessage(Context context, MCustomMessage message, PushClientType type) {
        // A null message skips the report but still reaches the listener; a message whose extra is
        // null is likewise not reported.
        if (message != null) {
            report(context, "arrive", message.messageId, type, message.extra);
        }
        IPushMessageListener listener = getListener();
        if (listener != null) {
            listener.onMessage(context, message, type);
        }
    }

    public void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType type) {
        if (message != null) {
            report(context, "arrive", message.msgId, type, message.notificationExtras);
        }
        IPushMessageListener listener = getListener();
        if (listener != null) {
            listener.onNotifyMessageArrived(context, message, type);
        }
    }

    public void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType type) {
        IPushMessageListener listener = getListener();
        if (listener != null) {
            listener.onNotifyMessageDismiss(context, message, type);
        }
    }

    /**
     * 点击统计后打开 MPushActivity，由它把消息交给接入方打开对应页面
     */
    public void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType type) {
        // Unlike the other callbacks, a null message stops here and nothing reaches the listener
        // or MPushActivity.
        if (message == null) {
            return;
        }
        report(context, "click", message.msgId, type, message.notificationExtras);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, message);
        // Stored as the enum name so MPushActivity can rebuild it with valueOf; a null type leaves
        // the value null and the listener then gets a null type.
        bundle.putString(KEY_CLIENT_TYPE, type == null ? null : type.name());
        PushActivityHelper.startMPushActivity(context, bundle);
    }

    private IPushMessageListener getListener() {
        // Read on every callback instead of cached, so a listener set or replaced after init is
        // used.
        return PushSdkManager.getInstance().getMessageListener();
    }

    /**
     * 消息的业务参数里带 sdkdatabox 时才有统计内容，见 CustomEventParser.build
     */
    private void report(Context context, String action, String msgId, PushClientType type, String extras) {
        // Without a context or extras there is nothing to parse, so no event is built or sent.
        if (context == null || extras == null) {
            return;
        }
        // For example, a JPush click yields action "click", msgid set to the message id, and
        // pushchannel set to the string form of PushClientType.JPUSH.getValue(); a null type
        // stores a null pushchannel, which HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("msgid", msgId);
        map.put("pushchannel", type == null ? null : String.valueOf(type.getValue()));
        // The raw extras string goes to build, and send is called on whatever object build
        // returns.
        new CustomEventParser(context, map).build(extras).send();
    }
}
