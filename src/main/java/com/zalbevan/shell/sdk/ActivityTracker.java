/*
 * Keeps a weak reference to the Activity last resumed, fed by one lifecycle callback that register
 * installs on the Application at most once; getResumedActivity reads it back and hides finishing
 * or destroyed pages.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前在前台的页面，插屏等需要页面的广告用它弹出
 */
public final class ActivityTracker {

    /**
     * Volatile and checked under the class lock, so concurrent register calls install only one
     * callback.
     */
    private static volatile boolean registered;

    /**
     * Weak so tracking never keeps a closed Activity alive; replaced with a new reference instead
     * of being changed in place.
     */
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ActivityTracker() {
    }

    static synchronized void register(Application application) {
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Identity check: a late pause of an older Activity must not clear a newer one
                // that has already resumed.
                if (resumed.get() == activity) {
                    resumed = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumed.get() == activity) {
                    resumed = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * 当前在前台且未结束的页面，没有时为 null
     */
    public static Activity getResumedActivity() {
        Activity activity = resumed.get();
        // The referent may be finishing but not yet paused, or already destroyed; both count as no
        // page.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }
}
