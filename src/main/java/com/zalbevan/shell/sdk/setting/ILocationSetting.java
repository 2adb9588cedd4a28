/*
 * The host app implements this location source; callers read it through four getters, and nothing
 * here limits their values.
 */
package com.zalbevan.shell.sdk.setting;

/**
 * 接入方提供的位置：是否允许渠道 SDK 自己取位置，以及接入方已有的经纬度
 */
public interface ILocationSetting {

    boolean allowThirdSdkObtainLocation();

    int getType();

    double getLatitude();

    double getLongitude();
}
