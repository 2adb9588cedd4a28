/*
 * Fetches a home background resource id from an IZdbService that is located through ARouter and
 * cached statically. If the lookup fails, the exception is printed and getHomeBgResId returns 0.
 */
package app.service;

import app.core.config.util.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalrevio.module.IZdbService;

public class ZdbServiceBridge {

    private static IZdbService zdbService;

    public static int getHomeBgResId(int weatherCode, boolean isNight) {
        int resId = 0;
        IZdbService delegate = getZdbService();
        if (delegate != null) {
            resId = delegate.getHomeBgResId(weatherCode, isNight);
        }
        return resId;
    }

    private static IZdbService getZdbService() {
        // The lookup repeats on each call until it succeeds.
        if (zdbService == null) {
            try {
                ARouter.init(AppContext.getApplication());
                zdbService = ARouter.getInstance().navigation(IZdbService.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return zdbService;
    }
}
