/*
 * Runs the SDK initialization each time this flow step is intercepted and then hands control on
 * with proceed(); the static flag it exposes changes only through setSdkInitialized, never inside
 * intercept().
 */
package app.sdk.intercept;

import app.weather.SdkInitializer;

import android.app.Activity;

import com.zalrevio.module.flow.BaseInterceptor;

public class SdkInitInterceptor extends BaseInterceptor {

    private static boolean sSdkInitExecuted = false;

    public SdkInitInterceptor(Activity activity, ProceedListener proceedListener) {
        super(activity, proceedListener);
    }

    public static boolean isSdkInitialized() {
        return sSdkInitExecuted;
    }

    public static void setSdkInitialized(boolean initialized) {
        sSdkInitExecuted = initialized;
    }

    @Override
    public void intercept() {
        SdkInitializer.initSdk();

        proceed();
    }

}
