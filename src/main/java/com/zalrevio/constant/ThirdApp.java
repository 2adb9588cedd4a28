/*
 * Collects identifiers sent with requests and checks for installed map apps. The user-center id,
 * the secret and the app key come from SdkConfigHolder, and the channel comes from AppInfo. The
 * install source comes from the PackageManager and falls back to an empty string.
 * getInstalledMapApps tests three map packages in a fixed order through isInstalled. isInstalled
 * asks PackageManager for package info and treats a null context or NameNotFoundException as not
 * installed.
 */
package com.zalrevio.constant;

import app.core.config.utils.AppInfo;
import app.config.sdk.SdkConfigHolder;
import app.core.config.util.AppContext;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方应用与平台的标识
 */
public class ThirdApp {

    /**
     * 本应用在用户中心的应用标识
     */
    public static String getAppId() {
        return SdkConfigHolder.getInstance().get2345UcMid();
    }

    /**
     * 本应用在用户中心的应用密钥
     */
    public static String getAppSecret() {
        return SdkConfigHolder.getInstance().get2345UcSecretKey();
    }

    /**
     * 把应用装到本机的来源（应用商店等的包名），取不到时为空串
     */
    public static String getInflowChannel() {
        // No null check is needed here: a null context throws inside the try and also ends in the
        // empty string.
        Context context = AppContext.getContext();
        try {
            // Returns null when the app was not installed by a known installer, e.g. one installed
            // over adb.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 客户端系统类型
     */
    public static String getOs() {
        return "android";
    }

    /**
     * 本应用在 2345 服务端的应用标识
     */
    public static String getAppKey() {
        return SdkConfigHolder.getInstance().get2345ConfigAppCode();
    }

    /**
     * 安装包的渠道
     */
    public static String getAppChannel() {
        return AppInfo.getChannel(AppContext.getContext());
    }

    /**
     * 已安装的地图应用包名，按高德、百度、腾讯的顺序
     */
    public static List<String> getInstalledMapApps() {
        // The order is fixed; with only the first and third apps present, the result is a two-item
        // list in that order, and with none it is empty.
        List<String> mapApps = new ArrayList<>();
        if (isGaodeMapInstalled()) {
            mapApps.add("com.autonavi.minimap");
        }
        if (isBaiduMapInstalled()) {
            mapApps.add("com.baidu.BaiduMap");
        }
        if (isTencentMapInstalled()) {
            mapApps.add("com.tencent.map");
        }
        return mapApps;
    }

    public static boolean isGaodeMapInstalled() {
        return isInstalled("com.autonavi.minimap");
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled("com.baidu.BaiduMap");
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled("com.tencent.map");
    }

    private static boolean isInstalled(String packageName) {
        Context context = AppContext.getContext();
        // Returns false instead of throwing when the context has not been set yet.
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
