/*
 * Passes an Application to the cloud ad initializer, resolved from the given context when
 * possible.
 */
package app.weather.service;

import app.ads.settings.CloudAdInitializer;
import app.core.config.util.AppContext;

import android.app.Application;
import android.content.Context;

/**
 * 广告配置初始化：冷启动请求启动广告前，先初始化云图广告（隐私、会员免广告等校验在其内部）
 */
public class AdsSettings {

    public static void init(Context context) {
        // A null context, or an application context that is not an Application, falls back to
        // AppContext's Application; if that is null too, nothing is initialized.
        Application application = context != null && context.getApplicationContext() instanceof Application
                ? (Application) context.getApplicationContext() : AppContext.getApplication();
        if (application != null) {
            CloudAdInitializer.getInstance().init(application);
        }
    }
}
