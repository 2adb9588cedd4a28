/*
 * Forwards host-app ad settings to SdkSettingBridge through static setters. Most setters pass
 * their argument straight through. The interstitial and push enable switches also notify the
 * AdEnableController singleton, but only when the new value turns that ad type off.
 */
package adsdk.facade;

import sdk.bridge.SdkSettingBridge;
import adsdk.facade.setting.AdEnableController;
import adsdk.facade.setting.LandingPageSettingImpl;
import adsdk.facade.setting.PushSettingImpl;
import adsdk.facade.setting.SensitiveSettingImpl;
import adsdk.facade.setting.SplashPageSettingImpl;
import adsdk.facade.setting.AdRequestParams;

import com.zalbevan.protocol.sdk.wechat.IWeChatClient;
import com.zalbevan.shell.sdk.setting.ILocationSetting;

public final class AdSettings {

    private AdSettings() {

    }

    /**
     * The bridge is updated first and the controller second, so the disable notification comes
     * after the new value has reached the bridge. Passing true sends no notification, so
     * re-enabling goes to the bridge alone.
     */
    public static void setInterstitialAdEnable(boolean value) {
        SdkSettingBridge.setInterstitialAdEnable(value);
        // notify the controller when interstitial ads get switched off
        if (!value) {
            AdEnableController.getInstance().onInterstitialAdDisabled();
        }
    }

    public static void setLandingPageSetting(LandingPageSettingImpl setting) {
        SdkSettingBridge.setLandingPageSetting(setting);
    }

    public static void setLocationSetting(ILocationSetting setting) {
        SdkSettingBridge.setLocationSetting(setting);
    }

    public static void setNativeExpressSetting(AdRequestParams params) {
        SdkSettingBridge.setNativeExpressSetting(params);
    }

    /**
     * It still forwards to the bridge like the other setters; the annotation only marks the method
     * for callers.
     */
    @Deprecated
    public static void setPushSetting(PushSettingImpl setting) {
        SdkSettingBridge.setPushSetting(setting);
    }

    public static void setSplashPageSetting(SplashPageSettingImpl setting) {
        SdkSettingBridge.setSplashPageSetting(setting);
    }

    public static void setSensitiveSetting(SensitiveSettingImpl setting) {
        SdkSettingBridge.setSensitiveSetting(setting);
    }

    public static void setWeChatClient(IWeChatClient client) {
        SdkSettingBridge.setWeChatClient(client);
    }

    public static void setHomeActivityClassName(String className) {
        SdkSettingBridge.setHomeActivityClassName(className);
    }

    /**
     * This follows the same order as setInterstitialAdEnable: the bridge is updated, then
     * onPushAdDisabled is called only for false. A value of true reaches only the bridge.
     */
    public static void setPushAdEnable(boolean enable) {
        SdkSettingBridge.setPushAdEnable(enable);
        // notify the controller when push ads get switched off
        if (!enable) {
            AdEnableController.getInstance().onPushAdDisabled();
        }
    }
}
