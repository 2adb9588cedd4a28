/*
 * Keeps a static tap counter and last-tap time shared by all callers; the method is synchronized
 * so concurrent taps update both together.
 */
package app.weather.routing;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import common.core.base.utils.ToastUtils2;

import com.zalrevio.R;

/**
 * 关于页 logo 的连续点击：两次点击间隔不超过 1 秒算连续，连续点击 5 次提示版本和渠道
 */
public class LogoClickHandler {

    private static final int CLICK_COUNT = 5;

    private static final long CLICK_INTERVAL_MS = 1000;

    private static int clickCount;

    private static long lastClickTime;

    /**
     * @param debugOnly 为 true 时只在调试包里生效
     */
    public static synchronized void onLogoClick(boolean debugOnly) {
        // Checked before the clock is read, so taps ignored in release builds leave the count and
        // time untouched.
        if (debugOnly && !AppContextHolder.getInstance().isDebugBuild()) {
            return;
        }
        long now = System.currentTimeMillis();
        // With relative tap times 0, 600, 1500, 2400 and 3300 ms the count runs 1 to 5 and the
        // toast shows; a gap of exactly 1000 ms still counts, 1001 restarts at 1.
        clickCount = now - lastClickTime <= CLICK_INTERVAL_MS ? clickCount + 1 : 1;
        lastClickTime = now;
        if (clickCount >= CLICK_COUNT) {
            clickCount = 0;
            ToastUtils2.show(AppContext.getContext().getString(R.string.setting_debug_info,
                    AppInfo.getVersionName(AppContext.getContext()), AppInfo.getChannel(AppContext.getContext())));
        }
    }
}
