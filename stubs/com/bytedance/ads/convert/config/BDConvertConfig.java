// Stand-in for ByteDance (Ocean Engine) ad SDK (not served): conversion reporting, BDConvertConfig, the options of BDConvert.init (auto launch event, logging, play session, OAID) and the host's own OAID and Android-id sources.
package com.bytedance.ads.convert.config;

public class BDConvertConfig {

    public interface OaidCallback {
        String getOaid();
    }

    public interface AndroidIdCallback {
        String getAndroidId();
    }

    private boolean autoSendLaunchEvent;
    private boolean enableLog;
    private boolean playSessionEnable;
    private boolean enableOAID;
    private OaidCallback customOaidCallback;
    private AndroidIdCallback customAndroidIDCallback;

    public void setAutoSendLaunchEvent(boolean autoSendLaunchEvent) {
        this.autoSendLaunchEvent = autoSendLaunchEvent;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setPlaySessionEnable(boolean playSessionEnable) {
        this.playSessionEnable = playSessionEnable;
    }

    public void setEnableOAID(boolean enableOAID) {
        this.enableOAID = enableOAID;
    }

    public void setCustomOaidCallback(OaidCallback callback) {
        customOaidCallback = callback;
    }

    public void setCustomAndroidIDCallback(AndroidIdCallback callback) {
        customAndroidIDCallback = callback;
    }

    public boolean isEnableOAID() {
        return enableOAID;
    }

    public OaidCallback getCustomOaidCallback() {
        return customOaidCallback;
    }

    public AndroidIdCallback getCustomAndroidIDCallback() {
        return customAndroidIDCallback;
    }
}
