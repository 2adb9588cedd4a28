package adsdk.facade.setting;

import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;

/**
 * 敏感信息获取设置
 */
public class SensitiveSettingImpl implements ISensitiveSetting {
}
