/*
 * Short-lived routing activity. onCreate copies the target description from intent extras into
 * fields, and launchTarget then either starts an intent built from package and action or opens a
 * web page, finishing the activity in every branch. Web pages go through openWebUrl, which swaps
 * any non-http(s) address for the home URL.
 */
package com.zalrevio.shortcut;

import app.core.config.context.AppContextHolder;
import app.base.common.bundle.ConfigProvider;
import app.core.config.utils.AppInfo;
import common.core.base.utils.StatusBarUtil;
import app.urls.UrlConfig;
import app.routing.PageRouter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.melvinex.core.framework.BaseFixActivity;
import com.melvinex.core.utils.Trace;

public class RouteBaseActivity extends BaseFixActivity {

    /**
     * 通过包名方式跳转
     */
    private static final int  SHOW_TYPE_PACKAGE = 1;

    /**
     * 通过隐式意图方式跳转
     */
    private static final int SHOW_TYPE_ACTION = 2;

    /**
     * 直接打开Web页
     */
    private static final int SHOW_TYPE_URL = 3;

    /**
     * 配置名称
     */
    private String configName;

    /**
     * 跳转方式
     */
    private int showType;

    /**
     * 跳转包名
     */
    private String targetPackage;

    /**
     * 跳转隐式意图action
     */
    private String targetAction;

    /**
     * 跳转页面的地址
     */
    private String targetUrl;

    /**
     * 出错情形跳转页面的地址
     */
    private String errorUrl;

    /**
     * Types 1 and 2 share one path that sets both package and action; any other showType,
     * including the default 0, opens targetUrl. For the two listed action strings the package is
     * replaced with this app's own, so they resolve inside the app. Any exception while building
     * or starting the intent falls back to errorUrl.
     */
    private void launchTarget() {
        if (showType == SHOW_TYPE_PACKAGE || showType == SHOW_TYPE_ACTION) {
            Intent intent = new Intent();
            try {
                if (TextUtils.equals(targetAction, "com.zalrevio.shortcut.baidu")
                        || TextUtils.equals(targetAction, "com.calendar2345.function")) {
                    targetPackage = AppInfo.getPackageName(AppContextHolder.getContext());
                }
                intent.setPackage(targetPackage);
                intent.setAction(targetAction);
                // TASK_ON_HOME takes effect only together with NEW_TASK; it puts the home screen
                // behind the new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
            } catch (Exception e) {
                Trace.d("shortcut", "no match action");
                e.printStackTrace();
                openWebUrl(errorUrl);
            }
        } else {
            openWebUrl(targetUrl);
        }
        // Runs after every branch, including the error fallback, so this activity never stays on
        // screen.
        finish();
    }

    private void openWebUrl(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            url = UrlConfig.WapUrls.HOME_URL;
        }
        PageRouter.openWebPageWithBuilder(RouteBaseActivity.this,
                ConfigProvider.create()
                .putBoolean("isFromShortCut", true)
                .putString("URL", url));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setDarkStatusText(this);

        configName = getIntent().getStringExtra("configName");
        // A missing extra yields 0, which sends launchTarget down the web-URL branch.
        showType = getIntent().getIntExtra("showType", 0);
        targetPackage = getIntent().getStringExtra("targetPackage");
        targetAction = getIntent().getStringExtra("targetAction");
        targetUrl = getIntent().getStringExtra("targetUrl");
        errorUrl = getIntent().getStringExtra("errorUrl");

        // Must come after the extras are read, since launchTarget works only from these fields.
        launchTarget();
    }
}
