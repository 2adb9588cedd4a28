/*
 * Implements ModuleBridge so shared modules can report page resume and pause to the analytics
 * helper, show the deep-link back view on an activity, and reuse the app's common request
 * parameters. WeatherApplication installs one instance into AppContextHolder on each onCreate.
 */
package com.zalrevio;

import android.app.Activity;

import analytics.umeng.UmengHelper;
import app.core.base.http.ApiClient;
import app.deeplink.back.DeeplinkBackManager;
import app.request.api.RequestApiFactory;

import com.melvinex.core.ModuleBridge;

/**
 * 主工程交给基础模块的能力：页面统计走友盟的页面路径统计，深度链接返回按钮由 DeeplinkBackManager 展示，
 * 公共请求参数与应用自己的接口相同
 */
public class AppModuleBridge implements ModuleBridge {

    @Override
    public void onPageResume(String pageName) {
        UmengHelper.onPageStart(pageName);
    }

    @Override
    public void onPagePause(String pageName) {
        UmengHelper.onPageEnd(pageName);
    }

    @Override
    public void setDeepLinkBack(Activity activity) {
        DeeplinkBackManager.getInstance().updateBackView(activity);
    }

    @Override
    public ApiClient.Config getCommonApiConfig() {
        // Hands back the same static object that RequestApiFactory holds, not a copy.
        return RequestApiFactory.requestParams;
    }
}
