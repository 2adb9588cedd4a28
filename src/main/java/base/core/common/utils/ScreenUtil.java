/*
 * Reads screen and device facts: display size in pixels, the real display size, whether the screen
 * is interactive, tablet size class, total RAM, and navigation bar support, visibility and height.
 * Most methods accept a null context and return a neutral value instead: false, 0, or the system
 * display metrics.
 */
package base.core.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.core.config.context.AppContextHolder;

/**
 * 屏幕尺寸、亮屏、导航栏等信息
 */
public class ScreenUtil {

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidth(Context context) {
        // The size comes from resource display metrics, which may exclude the system bars, unlike
        // getScreenSize's real size.
        return metricsOf(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metricsOf(context).heightPixels;
    }

    /**
     * Real size of the default display, system bars included. (0, 0) when it cannot be read.
     */
    public static Point getScreenSize() {
        Point point = new Point();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return point;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            // getRealSize fills the point in place. Without a context or a display, the point
            // stays at (0, 0).
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    public static boolean isScreenOn() {
        return isScreenOn(AppContextHolder.getContext());
    }

    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps only the size class. For example, a LARGE or XLARGE layout counts as a
        // pad, while NORMAL does not.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Total RAM in bytes, 0 when unknown.
     */
    public static long getTotalMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Without a context or an ActivityManager, the result is 0 rather than a guess.
        return memoryInfo.totalMem;
    }

    public static boolean isNavigationBarSupported() {
        Resources resources = Resources.getSystem();
        // Looks up the platform's own boolean resource by name. An id of 0 means it is absent,
        // which is reported as false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static boolean isNavigationBarVisible(Window window) {
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (decorView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) decorView;
            // A navigation-bar background child of the decor view settles the answer from its
            // visibility.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getId() == android.R.id.navigationBarBackground) {
                    return child.getVisibility() == View.VISIBLE;
                }
            }
        }
        // With no such child, the bar counts as visible unless the HIDE_NAVIGATION system UI flag
        // is set.
        return (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // A null context falls back to the system resources. A missing dimension gives a height of
        // 0.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metricsOf(Context context) {
        if (context == null) {
            // Falls back to the system display metrics, so the size helpers still return a value
            // for a null context.
            return Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    // 内容延伸到虚拟导航键下方（导航栏半透明），调用方自行把底部控件上移导航栏高度
    public static void fitNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
