/*
 * Answers device-maker questions by matching Build.MANUFACTURER or Build.BRAND, ignoring case; a
 * match on either field is enough. The feature checks for widgets, ad setup and notifications are
 * built on four of these maker checks, and several of them are aliases of one another.
 */
package com.melvinex.core.utils;

import android.os.Build;

/**
 * 手机品牌判断，依据 Build.MANUFACTURER / Build.BRAND。
 */
public class BrandUtil {

    private static boolean isBrand(String name) {
        // Calling equalsIgnoreCase on the literal means that a null Build field gives false
        // instead of throwing.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuawei() {
        return isBrand("HUAWEI");
    }

    public static boolean isHonor() {
        return isBrand("HONOR");
    }

    public static boolean isXiaomi() {
        return isBrand("Xiaomi");
    }

    public static boolean isOppo() {
        return isBrand("OPPO");
    }

    /**
     * Private, so callers reach it only through the widget and target checks below.
     */
    private static boolean isVivo() {
        return isBrand("vivo");
    }

    // 华为、荣耀不允许主动添加小组件（同 WidgetAddManager）
    public static boolean isWidgetRestrictedBrand() {
        return isHuawei() || isHonor();
    }

    // 桌面不支持 requestPinAppWidget 的品牌
    public static boolean isWidgetUnsupportedBrand() {
        return isVivo();
    }

    // 这些品牌上 10016 广告 SDK 在 Android 7.0~8.1 不预初始化
    public static boolean isTargetBrand() {
        return isVivo();
    }

    // 常驻通知栏可被用户划掉的品牌
    public static boolean isNotOngoingBrand() {
        return isHuawei() || isHonor();
    }

    /**
     * Alias of isNotOngoingBrand.
     */
    public static boolean isDismissibleBrand() {
        return isNotOngoingBrand();
    }

    // 自定义通知不加系统头部（DecoratedCustomViewStyle），由布局自带 logo 的品牌
    public static boolean isPlainStyleBrand() {
        return isXiaomi();
    }

    /**
     * Alias of isPlainStyleBrand.
     */
    public static boolean isCustomViewDisabled() {
        return isPlainStyleBrand();
    }

    // 分组通知的汇总条目也显示标题和内容的品牌（系统不折叠分组）
    public static boolean isContentVisible() {
        return isXiaomi();
    }
}
