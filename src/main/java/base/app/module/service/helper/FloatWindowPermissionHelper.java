/*
 * Reports whether the float-window feature is available, which is decided solely by the
 * float-window master switch.
 */
package base.app.module.service.helper;

import lib.app.service.floatwindow.config.FloatWindowConfig;

/**
 * 桌面悬浮窗功能是否开放
 */
public class FloatWindowPermissionHelper {

    /**
     * 悬浮窗总开关打开时开放悬浮窗相关的设置入口
     */
    public static boolean isFloatWindowEnabled() {
        return FloatWindowConfig.isFloatWindowOn();
    }
}
