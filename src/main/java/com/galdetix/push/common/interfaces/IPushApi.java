/*
 * One push channel: the common client calls plus its registration id and its PushClientType.
 */
package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;

/**
 * 单个推送通道（极光、个推...）的实现
 */
public interface IPushApi extends IPushClient {

    /**
     * 通道注册 id，还没注册成功时为空
     */
    String getRegistrationID(Context context);

    PushClientType getPushClientType();
}
