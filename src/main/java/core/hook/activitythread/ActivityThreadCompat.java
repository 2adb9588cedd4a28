/*
 * Finds the ActivityThread object by reflection and caches it in a volatile static. Lookups are
 * guarded by double-checked locking.
 */
package core.hook.activitythread;

import app.base.core.reflect.MethodUtils;
import app.base.core.reflect.ReflectUtils;

import android.app.Application;

public class ActivityThreadCompat {
    private static volatile Object sActivityThread;
    private static final String TAG = "ActivityThreadCompat";

    public static Object getActivityThread(Application context) {
        if (sActivityThread == null) {
            synchronized (ActivityThreadCompat.class) {
                if (sActivityThread == null) {
                    try {
                        Class<?> clazz = Class.forName("android.app.ActivityThread");
                        // The first attempt is the static currentActivityThread method.
                        sActivityThread = MethodUtils.invokeStaticMethod(clazz, "currentActivityThread");
                        if (sActivityThread == null) {
                            // fall back to the LoadedApk's reference
                            Object mLoadedApk = ReflectUtils.readField(context, "mLoadedApk", true);
                            // If both attempts fail or throw, the cache stays null. Then null is
                            // returned, and the next call tries again.
                            sActivityThread = ReflectUtils.readField(mLoadedApk, "mActivityThread", true);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return sActivityThread;
    }
}
