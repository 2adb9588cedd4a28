/*
 * Adapts the JPush SDK to IPushApi: each method calls the matching static JPushInterface method,
 * and the type is always PushClientType.JPUSH.
 */
package com.galdetix.push.thirdjguang.client;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送通道，由 PushClientFactory 按类名反射创建
 */
public class JGPushClient implements IPushApi {

    /**
     * A public no-argument constructor, which creation by reflection from the class name needs.
     */
    public JGPushClient() {
    }

    @Override
    public void init(Context context) {
        JPushInterface.init(context);
    }

    @Override
    public void setDebug(boolean debug) {
        JPushInterface.setDebugMode(debug);
    }

    @Override
    public void getAlias(Context context, int sequence) {
        // Nothing is returned here; JPush delivers the answer to
        // JGMessageReceiver.onAliasOperatorResult.
        JPushInterface.getAlias(context, sequence);
    }

    @Override
    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    @Override
    public PushClientType getPushClientType() {
        return PushClientType.JPUSH;
    }
}
