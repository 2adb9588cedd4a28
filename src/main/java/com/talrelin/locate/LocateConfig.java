/*
 * Locate settings delivered by the cloud and read-only here; LocationHelper stores and restores
 * the whole object as JSON in preferences.
 */
package com.talrelin.locate;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 云控的定位配置
 */
public class LocateConfig extends DTOBaseModel {

    // 定位模式：0 高精度，1 设备定位，2 低功耗，3 先设备定位、失败后高精度
    private int locationMode;
    // 模式 3 下设备定位的超时时长，毫秒
    private long onlyDeviceTimeout;
    // 搜索城市时输入多少个字后才请求高德输入提示
    private int triggerInputHintLength;

    public int getLocationMode() {
        return locationMode;
    }

    public long getOnlyDeviceTimeout() {
        return onlyDeviceTimeout;
    }

    public int getTriggerInputHintLength() {
        return triggerInputHintLength;
    }
}
