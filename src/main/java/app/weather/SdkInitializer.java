/*
 * Starts SdkInitHelper once the privacy policy has been agreed, using the initialized flag in
 * SdkInitInterceptor to run it only once.
 */
package app.weather;

import app.ads.settings.SdkInitHelper;
import app.core.config.util.AppContext;
import app.startup.interceptor.SdkInitInterceptor;

import android.app.Application;

import com.zalrevio.privacy.PrivacyStateManager;

/**
 * 启动流程中的 SDK 初始化：同意隐私政策后初始化统计 SDK，只执行一次
 */
public class SdkInitializer {

    public static void initSdk() {
        if (SdkInitInterceptor.isSdkInitialized() || !PrivacyStateManager.isAgreed()) {
            return;
        }
        Application application = AppContext.getApplication();
        if (application == null) {
            // A missing Application returns before the flag is set, so a later call can still
            // initialize.
            return;
        }
        // The flag is set before init runs, so later calls return early even if init throws.
        SdkInitInterceptor.setSdkInitialized(true);
        SdkInitHelper.init(application);
    }
}
