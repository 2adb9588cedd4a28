/*
 * Exposes the host's ad settings to the SDK through ISettingBridge. All values live in static
 * fields, so the static setters, called by the host at any time, change what the getters of every
 * instance return; instances hold no state of their own. Interstitial and push ads default to
 * enabled, the home activity name to an empty string, and every other setting to null until its
 * setter runs.
 */
package sdk.bridge;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.setting.IPushSetting;
import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;
import com.zalbevan.protocol.sdk.wechat.IWeChatClient;
import com.zalbevan.shell.sdk.setting.ILocationSetting;

import adsdk.facade.setting.AdRequestParams;
import adsdk.facade.setting.LandingPageSettingImpl;
import adsdk.facade.setting.PushSettingImpl;
import adsdk.facade.setting.SensitiveSettingImpl;
import adsdk.facade.setting.SplashPageSettingImpl;

public class SdkSettingBridge implements ISettingBridge {

    /**
     * Not part of ISettingBridge; it is read through the static getLocationSetting instead of an
     * instance getter.
     */
    private static ILocationSetting locationSetting;
    private static boolean interstitialAdEnable = true;
    private static boolean pushAdEnable = true;
    private static LandingPageSettingImpl landingPageSetting;
    private static SensitiveSettingImpl sensitiveSetting;
    private static SplashPageSettingImpl splashPageSetting;
    private static AdRequestParams nativeExpressSetting;
    private static PushSettingImpl pushSetting;
    /**
     * Has a non-null default, so getHomeActivityClassName returns a string unless the setter is
     * passed null.
     */
    private static String homeActivityClassName = "";
    private static IWeChatClient weChatClient;

    public static void setHomeActivityClassName(String homeActivityClassName) {
        SdkSettingBridge.homeActivityClassName = homeActivityClassName;
    }

    public static ILocationSetting getLocationSetting() {
        return locationSetting;
    }

    public static void setWeChatClient(IWeChatClient client) {
        SdkSettingBridge.weChatClient = client;
    }

    public static void setLocationSetting(ILocationSetting locationListener) {
        SdkSettingBridge.locationSetting = locationListener;
    }

    public static void setLandingPageSetting(LandingPageSettingImpl landingPageSetting) {
        SdkSettingBridge.landingPageSetting = landingPageSetting;
    }

    @Deprecated
    public static void setPushSetting(PushSettingImpl pushSetting) {
        SdkSettingBridge.pushSetting = pushSetting;
    }

    /**
     * Stored as AdRequestParams but handed out by getNativeExpressSetting as
     * INativeExpressSetting.
     */
    public static void setNativeExpressSetting(AdRequestParams nativeExpressSetting) {
        SdkSettingBridge.nativeExpressSetting = nativeExpressSetting;
    }

    public static void setSensitiveSetting(SensitiveSettingImpl sensitiveSetting) {
        SdkSettingBridge.sensitiveSetting = sensitiveSetting;
    }

    public static void setSplashPageSetting(SplashPageSettingImpl splashPageSetting) {
        SdkSettingBridge.splashPageSetting = splashPageSetting;
    }

    public static void setInterstitialAdEnable(boolean interstitialAdEnable) {
        SdkSettingBridge.interstitialAdEnable = interstitialAdEnable;
    }

    public static void setPushAdEnable(boolean pushAdEnable) {
        SdkSettingBridge.pushAdEnable = pushAdEnable;
    }

    /**
     * The getters return the stored references directly, with no copying in this class, and may
     * return null for any setting not yet set.
     */
    @Override
    public String getHomeActivityClassName() {
        return homeActivityClassName;
    }

    @Override
    public ILandingPageSetting getLandingPageSetting() {
        return landingPageSetting;
    }

    @Override
    public INativeExpressSetting getNativeExpressSetting() {
        return nativeExpressSetting;
    }

    @Override
    public IPushSetting getPushSetting() {
        return pushSetting;
    }

    @Override
    public ISensitiveSetting getSensitiveSetting() {
        return sensitiveSetting;
    }

    @Override
    public ISplashPageSetting getSplashPageSetting() {
        return splashPageSetting;
    }

    @Override
    public IWeChatClient getWeChatClient() {
        return weChatClient;
    }

    /**
     * Defaults to true, so interstitial ads stay enabled unless the host calls the setter with
     * false.
     */
    @Override
    public boolean isInterstitialAdEnable() {
        return interstitialAdEnable;
    }

    @Override
    public boolean isPushAdEnable() {
        return pushAdEnable;
    }
}
