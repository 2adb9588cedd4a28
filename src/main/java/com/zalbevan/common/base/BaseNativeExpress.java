/*
 * Native express adapters default to non-video and ignore the video listener; pricing and bidding
 * come from BaseCloudAd.
 */
package com.zalbevan.common.base;

import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNativeExpress;

/**
 * 模板信息流广告适配器的父类
 */
public abstract class BaseNativeExpress extends BaseCloudAd implements ICloudNativeExpress {

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
    }
}
