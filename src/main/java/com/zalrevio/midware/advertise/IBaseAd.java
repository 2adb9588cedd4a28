package com.zalrevio.midware.advertise;

/**
 * 自营广告的点击信息：clickType 为 webview、deeplink、native 或 download
 */
public interface IBaseAd {

    String getClickType();

    /**
     * 跳转前是否提示即将离开
     */
    boolean needShowToast();

    String getLink();

    String getDeeplink();

    /**
     * clickType 为 native 时打开的页面
     */
    String getTargetPage();

    String getWebTitle();
}
