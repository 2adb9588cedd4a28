package adsdk.facade.setting;

import com.zalbevan.protocol.sdk.setting.IPushSetting;

/**
 * 推送广告设置
 */
@Deprecated
public class PushSettingImpl implements IPushSetting {
}
