/*
 * Opens the user web page screen: both start overloads end in ActivityLauncher.openActivity, which
 * receives UserWebViewFragment as the fragment to host and the caller's bundle nested under
 * "param_fragment_extras".
 */
package com.zalrevio.module.user.page;

import app.core.config.launch.ActivityLauncher;
import app.base.common.bundle.ConfigProvider;

import android.content.Context;
import android.os.Bundle;

import com.zalrevio.module.browser.WebViewActivity;

public class UserWebViewActivity extends WebViewActivity {

    /**
     * Puts the url under the "URL" key and passes false for isChhangeTabPage.
     */
    public static void start(Context context, String url) {
       start(context,false,  ConfigProvider.builder()
                .put("URL",url)
                .build());
    }
    public static void start(Context context,boolean isChhangeTabPage ,Bundle bundle) {
        ActivityLauncher.openActivity(context,UserWebViewActivity.class,isChhangeTabPage,ConfigProvider.builder()
                .putClass("param_fragment_class",UserWebViewFragment.class)
                .putBundle("param_fragment_extras",bundle));
    }

}
