/*
 * Starts and stops the floating weather window through FloatWindowManager, holding no state beyond
 * a lazily created singleton.
 */
package app.weather.service.util;

import app.core.config.util.AppContext;
import lib.app.service.floatwindow.config.FloatWindowConfig;

import android.content.Context;

import base.weather.widget.floatwindow.FloatWindowManager;

import com.zalrevio.utils.overlays.OverlaysUtils;

/**
 * 悬浮窗的启停：总开关打开且有悬浮窗权限时显示悬浮窗并定时刷新数据
 */
public class FloatWindowService {

    private static FloatWindowService instance;

    public static synchronized FloatWindowService getInstance() {
        if (instance == null) {
            instance = new FloatWindowService();
        }
        return instance;
    }

    public void start() {
        Context context = AppContext.getContext();
        // Both the config switch and the overlay permission are checked on every start; failing
        // either returns early and leaves any window already shown untouched.
        if (!FloatWindowConfig.isFloatWindowOn() || !OverlaysUtils.hasOverlaysPermission(context)) {
            return;
        }
        // The window is shown before periodic updates begin; stop reverses this, halting updates
        // before hiding.
        FloatWindowManager.getInstance().show(context);
        FloatWindowManager.getInstance().startUpdate();
    }

    public void stop() {
        FloatWindowManager.getInstance().stopUpdate();
        FloatWindowManager.getInstance().hide();
    }
}
