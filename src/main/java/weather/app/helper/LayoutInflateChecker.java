/*
 * Inflates a layout once with no parent and throws the result away; any inflation exception
 * reaches the caller.
 */
package weather.app.helper;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 用 RemoteViews 展示布局之前，先在本进程里加载一次，加载失败的布局就不要交给系统
 */
public class LayoutInflateChecker {

    /**
     * 布局无法加载时抛出异常
     */
    public static void check(Context context, int layoutId) {
        LayoutInflater.from(context).inflate(layoutId, null);
    }
}
