/*
 * Describes one code-slot request from the middleware to a channel adapter: context, slot id,
 * timeout and extra JSON.
 */
package com.zalbevan.protocol.core;

import android.content.Context;

/**
 * 中间件交给渠道适配器的单个代码位请求参数
 */
public interface ICloudLoadParam {

    Context getContext();

    /**
     * 渠道后台的代码位 id
     */
    String getSlotId();

    /**
     * 请求超时，毫秒
     */
    int getTimeout();

    /**
     * 扩展参数 JSON，如 accepted_express_width、accepted_express_height、skip_time
     */
    String getExpandParam();
}
