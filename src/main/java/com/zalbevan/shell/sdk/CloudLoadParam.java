/*
 * Holds one slot request: context, slot id, timeout and an optional expand parameter, which a
 * channel load manager reads through the ICloudLoadParam getters.
 */
package com.zalbevan.shell.sdk;

import android.content.Context;

import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 交给渠道加载管理器的单个代码位请求参数
 */
public final class CloudLoadParam implements ICloudLoadParam {

    private final Context context;
    private final String slotId;
    private final int timeout;
    private final String expandParam;

    /**
     * The reward video path builds it with the request's activity as context and null as
     * expandParam.
     */
    public CloudLoadParam(Context context, String slotId, int timeout, String expandParam) {
        this.context = context;
        this.slotId = slotId;
        this.timeout = timeout;
        this.expandParam = expandParam;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public String getExpandParam() {
        return expandParam;
    }
}
