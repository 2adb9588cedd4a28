/*
 * Internal log client: it has a name for the registry, a context, a buffered event intake and a
 * recorder that writes events directly.
 */
package com.galdetix.bigdatalog.log2345.internal.client.ability;

import android.content.Context;

import bigdata.log.core.internal.client.event.LogEvent;

import com.galdetix.bigdatalog.log2345.ILog2345Client;

/**
 * SDK 内部使用的日志客户端：按名字注册，事件先缓冲再存储、上报
 */
public interface IClientImpl extends ILog2345Client {

    String getClientName();

    Context getContext();

    /**
     * 事件进入防抖缓冲，之后存储并上报
     */
    void addEvent(LogEvent event);

    IEventRecorder getRecorder();
}
