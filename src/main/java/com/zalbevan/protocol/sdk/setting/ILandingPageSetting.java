/*
 * Landing-page title bar style: three #RRGGBB colour strings and a pixel height.
 */
package com.zalbevan.protocol.sdk.setting;

/**
 * 广告落地页标题栏样式，颜色为 #RRGGBB 形式，高度为像素
 */
public interface ILandingPageSetting {

    String getTitleBarBackgroundColor();

    String getTitleBarButtonColor();

    String getProgressBarColor();

    int getTitleBarHeight();
}
