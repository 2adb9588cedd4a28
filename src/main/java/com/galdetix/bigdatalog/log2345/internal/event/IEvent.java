package com.galdetix.bigdatalog.log2345.internal.event;

import org.json.JSONObject;

/**
 * 一条日志事件
 */
public interface IEvent {

    /**
     * 事件类型 id
     */
    int getEventId();

    /**
     * 事件发生时间（毫秒）
     */
    long getTimestamp();

    /**
     * 上报报文中的事件内容
     */
    JSONObject toJson();
}
