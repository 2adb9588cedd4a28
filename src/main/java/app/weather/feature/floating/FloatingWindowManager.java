/*
 * Posts a delayed task to the main thread that shows the desktop floating window and starts its
 * periodic updates. Each call to start posts another task, and nothing here cancels earlier ones.
 */
package app.weather.feature.floating;

import app.core.config.util.AppContext;
import app.weather.MainHandlerHolder;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import base.weather.widget.floatwindow.FloatWindowManager;

/**
 * 启动后延迟显示桌面悬浮窗（需已授予悬浮窗权限），并开始定时更新
 */
public class FloatingWindowManager {
    private static final FloatingWindowManager instance = new FloatingWindowManager();

    public static FloatingWindowManager getInstance() {
        return instance;
    }

    public void start(long delay) {
        MainHandlerHolder.mainHandler.postDelayed(() -> {
            Context context = AppContext.getContext();
            // The context is read when the task runs, not when start is called.
            if (context == null) {
                return;
            }
            // canDrawOverlays exists only from Android 6 (M), so older versions skip the check;
            // without the permission nothing is shown and updates never start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                return;
            }
            FloatWindowManager.getInstance().show(context);
            FloatWindowManager.getInstance().startUpdate();
        }, delay);
    }
}
