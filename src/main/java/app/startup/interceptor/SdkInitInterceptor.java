/*
 * Startup interceptor that runs SdkInitializer.initSdk and keeps a static flag, which
 * SecondaryStartupChain reads to decide whether to add this step.
 */
package app.startup.interceptor;

import app.weather.SdkInitializer;

import android.app.Activity;

import com.zalrevio.module.flow.BaseInterceptor;

/**
 * sdk初始化
 */
public class SdkInitInterceptor extends BaseInterceptor {

    // SdkInitInterceptor标志
    private static boolean sdkInitialized;

    public SdkInitInterceptor(Activity context, BaseInterceptor.ProceedListener listener) {
        super(context, listener);
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void setSdkInitialized(boolean sdkInitializeExecuted) {
        SdkInitInterceptor.sdkInitialized = sdkInitializeExecuted;
    }

    @Override
    public void start() {
        // Unlike the other startup interceptors shown, this one runs initSdk before prepare.
        SdkInitializer.initSdk();
        prepare();
    }
}
