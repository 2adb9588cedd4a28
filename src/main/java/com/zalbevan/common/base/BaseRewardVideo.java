/*
 * Reward video adapters answer false to supportShowWhenCached unless they override it.
 */
package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudRewardVideo;

/**
 * 激励视频广告适配器的父类
 */
public abstract class BaseRewardVideo extends BaseCloudAd implements ICloudRewardVideo {

    @Override
    public boolean supportShowWhenCached() {
        return false;
    }
}
