/*
 * Declares the business operations that the ad plugin offers its host. KEY holds the interface
 * name as a lookup string.
 */
package com.zalbevan.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 广告插件提供给宿主的业务能力
 */
public interface IBizPluginBridge {

    String KEY = "IBizPluginBridge";

    /**
     * @return 插件是否处理了这个深度链接
     */
    boolean dispatchDeepLink(Activity activity, Uri uri);

    /**
     * Returns nothing, so the intent can only be acted on or changed in place.
     */
    void interceptStartActivity(Intent intent);

    void syncExSplashState(boolean present, String source);

    void uploadAppList(boolean isManual);
}
