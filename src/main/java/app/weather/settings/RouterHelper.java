/*
 * Loads the route table once per process; the static flag, read and set under the class lock,
 * makes later calls return at once.
 */
package app.weather.settings;

import app.core.config.context.AppContextHolder;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter 初始化（加载路由表），只执行一次
 */
public class RouterHelper {
    private static final String TAG = "RouterHelper";
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        if (AppContextHolder.getInstance().isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        try {
            ARouter.init((Application) context.getApplicationContext());
            // Set only after init succeeds, so a failed attempt, including a ClassCastException
            // from the cast above, is logged and retried on the next call.
            initialized = true;
        } catch (Exception e) {
            Log.e(TAG, "ARouter init failed", e);
        }
    }
}
