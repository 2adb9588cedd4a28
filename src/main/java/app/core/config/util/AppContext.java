/*
 * Holds the Application passed to init in a static field and tracks the latest created or resumed
 * Activity through lifecycle callbacks registered on it. The Context getters return that
 * Application, which is null before init, while getCurrentContext prefers the tracked Activity as
 * long as it is alive. The other methods are null-tolerant checks on contexts, notifications,
 * installed packages and the current process; each returns false rather than throwing.
 */
package app.core.config.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 全局 Application Context，由 Application 启动时 init 一次；同时记录当前前台的 Activity。
 */
public class AppContext {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static Application application;

    /**
     * Held weakly, so tracking does not stop a finished Activity from being garbage-collected.
     */
    private static WeakReference<Activity> topActivity;

    public static void init(Application app) {
        // A repeat call with the same Application is ignored, so its callbacks are registered
        // once; a different Application replaces the field and registers another set.
        if (app == null || app == application) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on resume as well as on create, so going back to an older activity makes it
                // current again.
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one; destroying a
                // background activity leaves the current one in place.
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    /**
     * 当前前台 Activity，没有存活的 Activity 时返回 Application
     */
    public static Context getCurrentContext() {
        Activity activity = topActivity == null ? null : topActivity.get();
        if (isActivityAlive(activity)) {
            return activity;
        }
        return application;
    }

    // Activity 未 finish 且未销毁
    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static boolean isActivityValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValidActivity(Context context) {
        return isActivityAlive(context);
    }

    // 非空，且若是 Activity 则仍存活
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return isActivityAlive(context);
        }
        return true;
    }

    public static boolean isValid(Context context) {
        return isContextValid(context);
    }

    public static boolean isAvailable(Context context) {
        return isContextValid(context);
    }

    // 系统通知总开关是否打开
    public static boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Reports this app's notification setting as a whole, not the state of single
            // channels.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 是否安装了微信
    public static boolean isWechatAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent or, from
            // Android 11 on, not visible to this app.
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 当前进程名与包名相同即为主进程
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        String processName = null;
        // Application.getProcessName needs API 28; older versions look up this pid in the
        // running-process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        // Secondary processes get names such as "pkg:remote" and fail this equality; a process
        // name that could not be found also gives false.
        return packageName != null && packageName.equals(processName);
    }
}
