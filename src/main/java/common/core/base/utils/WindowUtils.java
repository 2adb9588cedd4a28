/*
 * Tells whether the device shows an on-screen navigation bar and colours the navigation bar of a
 * dialog's window. The two static methods share no state. The first prefers the framework's own
 * boolean resource and probes hardware keys only when that resource is absent.
 */
package common.core.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;

/**
 * 窗口相关：是否有虚拟导航栏、设置导航栏颜色
 */
public class WindowUtils {

    /**
     * 系统配置了导航栏，或者没有实体菜单键和返回键时认为有虚拟导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, so the hardware-key
        // probe below runs only in that case.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // With neither a permanent menu key nor a back key, navigation has to happen on screen.
        return !hasMenuKey && !hasBackKey;
    }

    public static void setNavigationBarColor(Dialog dialog, int color) {
        if (dialog == null) {
            return;
        }
        // The dialog's window may be null, so it is checked before the colour is set.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }
}
