// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the app's settings for the SDK, read by UserCenterSDK.init.
package com.usercenter2345.config;

import com.usercenter2345.library1.model.UcLoginType;

import java.util.ArrayList;
import java.util.List;

public class UcDefaultConfig {

    boolean logEnable;
    String appChannel;
    boolean fastVerifyEnable;
    String phone;
    String syncCode;
    String fp;
    String ticket;
    boolean needRequestPermission;
    List<UcLoginType> loginTypes = new ArrayList<>();
    UiOption uiOption;
    boolean autoRequest;
    String mid;
    String secretKey;
    String secretIv;
    String sign;

    public UcDefaultConfig setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public UcDefaultConfig setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public UcDefaultConfig setFastVerifyEnable(boolean fastVerifyEnable) {
        this.fastVerifyEnable = fastVerifyEnable;
        return this;
    }

    public UcDefaultConfig setUserInfoV4(String phone, String syncCode, String fp, String ticket) {
        this.phone = phone;
        this.syncCode = syncCode;
        this.fp = fp;
        this.ticket = ticket;
        return this;
    }

    public UcDefaultConfig setNeedRequestPermission(boolean needRequestPermission) {
        this.needRequestPermission = needRequestPermission;
        return this;
    }

    public UcDefaultConfig setLoginType(List<UcLoginType> loginTypes) {
        this.loginTypes = loginTypes == null ? new ArrayList<>() : new ArrayList<>(loginTypes);
        return this;
    }

    public List<UcLoginType> getLoginTypes() {
        return loginTypes;
    }

    public UcDefaultConfig setUiOptions(UiOption uiOption) {
        this.uiOption = uiOption;
        return this;
    }

    public UcDefaultConfig setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
        return this;
    }

    public UcDefaultConfig setUserCenterInfo(String mid, String secretKey, String secretIv, String sign) {
        this.mid = mid;
        this.secretKey = secretKey;
        this.secretIv = secretIv;
        this.sign = sign;
        return this;
    }

    public static class UiOption {

        int iconResId;
        boolean needLoginBackIcon;
        BackgroundConfig backgroundConfig;

        public UiOption setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public UiOption setNeedLoginBackIcon(boolean needLoginBackIcon) {
            this.needLoginBackIcon = needLoginBackIcon;
            return this;
        }

        public UiOption setBackgroundConfig(BackgroundConfig backgroundConfig) {
            this.backgroundConfig = backgroundConfig;
            return this;
        }
    }
}
