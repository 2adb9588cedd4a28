/*
 * Channel SDK start-up data: context, app id, key and name, plus a free-form map of extra values.
 */
package com.zalbevan.protocol.core;

import android.content.Context;

import java.util.Map;

/**
 * 渠道 SDK 初始化参数，params 里放 key_oaid、key_imei、key_can_use_location2 等
 */
public interface ICloudSdkParam {

    Context getContext();

    String getAppId();

    String getAppKey();

    String getAppName();

    Map<String, Object> getParams();
}
