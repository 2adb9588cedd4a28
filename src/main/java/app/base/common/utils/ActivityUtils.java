/*
 * Wraps the activity tracking of AppContext and adds two permission helpers: a toast asking for
 * the overlay permission, and closing the permission request screen after a failure.
 */
package app.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.core.config.util.AppContext;

/**
 * Activity 状态判断和当前页面获取
 */
public class ActivityUtils {

    /**
     * This method and the next two all delegate to AppContext.isActivityAlive and give the same
     * answer.
     */
    public static boolean isAlive(Activity activity) {
        return AppContext.isActivityAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return AppContext.isActivityAlive(activity);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return AppContext.isActivityAlive(activity);
    }

    // 当前前台的 Activity，没有时返回 null
    public static Activity getTopActivity() {
        Context context = AppContext.getCurrentContext();
        // Also returns null when the current context is not an Activity, such as an application
        // context.
        return context instanceof Activity ? (Activity) context : null;
    }

    // 无法显示悬浮窗时提示用户去开启权限
    public static void showOverlayHint(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context so the queued toast holds no activity. Posting to the
        // main looper lets callers on any thread use it.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, "悬浮窗权限未开启，请在系统设置中允许显示悬浮窗", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 权限申请失败时关闭仍开着的透明权限申请页，其他页面不受影响
    public static void finishOnFailure(Context context) {
        // Any other context, including other activities, is left alone, and an activity already
        // finishing is not finished again.
        if (context instanceof com.galdetix.epermission.PermissionActivity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
