package com.melvinex.core;

import android.app.Activity;

import app.core.base.http.ApiClient;

/**
 * 主工程交给基础模块的能力：页面统计、深度链接返回按钮和公共请求参数
 */
public interface ModuleBridge {

    void onPageResume(String pageName);

    void onPagePause(String pageName);

    /**
     * Shows the back button of a page opened from a deep link, if one is configured.
     */
    void setDeepLinkBack(Activity activity);

    /**
     * The common parameters for API requests; null means none.
     */
    ApiClient.Config getCommonApiConfig();
}
