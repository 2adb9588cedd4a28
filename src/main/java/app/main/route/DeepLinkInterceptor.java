/*
 * Decides whether a deeplink string is one of this app's own links and, if so, opens it through
 * ARouter instead of leaving it to the system. intercept returns true only when navigation was
 * started, so a false result leaves the link for other handling.
 */
package app.main.route;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;

/**
 * 本应用自己的 deeplink（app://应用id/路由路径）不走系统解析，直接交给 ARouter 打开
 */
public class DeepLinkInterceptor {

    private static final String APP_SCHEME = "app";

    public static boolean intercept(String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(deeplink);
        } catch (Exception e) {
            return false;
        }
        // All three checks must pass: the scheme is exactly app, the host equals this app's id
        // from AppInfo, and the path is not empty. A link ending in a bare slash still passes,
        // because its path is "/".
        if (uri == null || !APP_SCHEME.equals(uri.getScheme())
                || !TextUtils.equals(uri.getHost(), AppInfo.getAppId(AppContext.getContext()))
                || TextUtils.isEmpty(uri.getPath())) {
            return false;
        }
        try {
            ARouter.getInstance().build(uri).navigation(AppContext.getContext());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
