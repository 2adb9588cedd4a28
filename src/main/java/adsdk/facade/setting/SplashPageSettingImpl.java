package adsdk.facade.setting;

import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;

/**
 * 开屏页面设置
 */
public class SplashPageSettingImpl implements ISplashPageSetting {
}
