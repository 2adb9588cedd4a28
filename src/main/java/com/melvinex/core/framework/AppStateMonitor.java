/*
 * Lazily created singleton that watches activity and process lifecycles and passes them on to
 * listeners. Activity events store weak references to the last started and last resumed activity
 * and are forwarded to every registered ActivityLifecycleCallbacks. Process ON_START and ON_STOP
 * events set the foreground flag and notify each StatusCallback, using the last started activity
 * and each callback's ignore rules to choose which method to call. Both listener lists are
 * copy-on-write, so listeners may add or remove themselves during dispatch.
 */
package com.melvinex.core.framework;

import app.core.common.utils.CollectionUtils;
import app.core.config.util.AppContext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the started and resumed activities and notifies registered callbacks
 * when the app moves between foreground and background.
 */
public class AppStateMonitor  implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * False until the first process ON_START; only onForeground and onBackground change it.
     */
    private boolean foreground;
    /**
     * True only while the first onForeground pass runs; cleared afterwards, so later passes report
     * false.
     */
    private boolean firstLaunch = true;

    private static AppStateMonitor instance;
    private List<StatusCallback> statusCallbacks;
    private List<Application.ActivityLifecycleCallbacks> activityCallbacks;

    /**
     * Weak, so the monitor does not keep a closed activity alive; cleared on any pause.
     */
    private WeakReference<Activity> resumedActivity;

    /**
     * Replaced on each start and never cleared, so it can still point at a stopped activity until
     * that activity is collected.
     */
    private WeakReference<Activity> startedActivity;

    private AppStateMonitor() {
        // Iteration uses a snapshot, so a listener that removes itself inside a callback causes no
        // ConcurrentModificationException.
        statusCallbacks = new CopyOnWriteArrayList<StatusCallback>();
        activityCallbacks = new CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>();
        AppContext.getApplication().registerActivityLifecycleCallbacks(this);
        try {
            // A failure here is only printed: activity tracking still works, but foreground stays
            // false and no status callback ever fires.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the instance and registers it with the application, which needs
     * AppContext.getApplication() to be ready by then.
     */
    public static AppStateMonitor getInstance() {
        if (instance == null) {
            synchronized (AppStateMonitor.class) {
                if (instance == null) {
                    instance = new AppStateMonitor();
                }
            }
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    /**
     * @param activity
     * @return whether the given activity is the currently resumed one
     */
    public boolean isResumedActivity(Activity activity) {
        // False when nothing is resumed or the resumed activity has been collected.
        return activity != null && activity.equals(resumedActivity == null ? null : resumedActivity.get());
    }

    /**
     * @param clz
     * @return whether the currently resumed activity is of the given class
     */
    public boolean isCurrentActivity(Class clz) {
        boolean result = false;
        if (clz == null) {
            return result;
        }
        if (resumedActivity == null) {
            return result;
        }
        Activity currentActivity = resumedActivity.get();
        if (currentActivity == null) {
            return result;
        }
        // Requires the exact runtime class, so a subclass of clz gives false.
        return clz == currentActivity.getClass() ? true : false;
    }

    /**
     * @param listener
     */
    public void addActivityCallback(android.app.Application.ActivityLifecycleCallbacks listener) {
        if (listener != null) {
            activityCallbacks.add(listener);
        }
    }

    /**
     * @param listener
     */
    public void removeActivityCallback(android.app.Application.ActivityLifecycleCallbacks listener) {
        if (listener != null) {
            activityCallbacks.remove(listener);
        }
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onForeground() {
        foreground = true;
        Activity startActivity = null;
        if (startedActivity != null) {
            startActivity = startedActivity.get();
        }
        // For each callback, checks run in this order: first launch with ignoreFirst, then no
        // known started activity, then an ignored class name, then a normal foreground report. A
        // callback built on StatusCallbackAdapter gets only onIgnoreFirstActivity(null) on the
        // first launch.
        for (StatusCallback callback : statusCallbacks) {
            if (callback.ignoreFirst() && firstLaunch) {
                callback.onIgnoreFirstActivity(null);
                continue;
            }
            if (startActivity == null) {
                callback.onBecameForeground(firstLaunch, null);
                continue;
            }
            // Activities listed by the callback are reported separately
            List<String> ignoreActivityNames = callback.getIgnoreActivityNames();
            // Matches the fully qualified class name, not the simple name.
            if (CollectionUtils.isNotEmpty(ignoreActivityNames)
                    && ignoreActivityNames.contains(startActivity.getClass().getName())) {
                callback.onIgnoreForegroundActivity(firstLaunch, startActivity);
                continue;
            }
            callback.onBecameForeground(firstLaunch, startActivity);
        }
        // Cleared only after every callback has seen the first-launch value.
        firstLaunch = false;
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onBackground() {
        foreground = false;
        // Background has no ignore rules; each callback is told.
        for (StatusCallback callback : statusCallbacks) {
            callback.onBecameBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (Application.ActivityLifecycleCallbacks adapter : activityCallbacks) {
            adapter.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Stored before forwarding, and never checked against the resumed activity.
        startedActivity = new WeakReference<>(activity);
        for (Application.ActivityLifecycleCallbacks adapter : activityCallbacks) {
            adapter.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded before forwarding, so a forwarded onActivityResumed listener already gets true
        // from isResumedActivity for this activity.
        resumedActivity = new WeakReference<>(activity);
        for (Application.ActivityLifecycleCallbacks adapter : activityCallbacks) {
            adapter.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared whatever activity pauses, so between a pause and the next resume
        // isResumedActivity returns false for all.
        resumedActivity = null;
        for (Application.ActivityLifecycleCallbacks adapter : activityCallbacks) {
            adapter.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks adapter : activityCallbacks) {
            adapter.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (Application.ActivityLifecycleCallbacks adapter : activityCallbacks) {
            adapter.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks adapter : activityCallbacks) {
            adapter.onActivityDestroyed(activity);
        }
    }

    /**
     * Duplicates are kept, so a callback added twice is notified twice; remove takes out one copy
     * at a time.
     */
    public void addStatusCallback(StatusCallback callback) {
        if (callback != null) {
            statusCallbacks.add(callback);
        }
    }

    public void removeStatusCallback(StatusCallback callback) {
        if (callback != null) {
            statusCallbacks.remove(callback);
        }
    }


    public interface StatusCallback {

        boolean ignoreFirst();

        List<String> getIgnoreActivityNames();

        void onIgnoreFirstActivity(Activity activity);

        void onIgnoreForegroundActivity(boolean firstLaunch, Activity activity);

        void onBecameForeground(boolean firstLounch, Activity activity);

        void onBecameBackground();
    }


    /**
     * Empty StatusCallback; subclasses get ignoreFirst true and a null ignore list unless they
     * override them.
     */
    public static class StatusCallbackAdapter implements StatusCallback {

        @Override
        public boolean ignoreFirst() {
            return true;
        }

        @Override
        public List<String> getIgnoreActivityNames() {
            return null;
        }

        @Override
        public void onIgnoreFirstActivity(Activity activity) {

        }

        @Override
        public void onIgnoreForegroundActivity(boolean firstLaunch, Activity activity) {

        }

        @Override
        public void onBecameForeground(boolean firstLounch, Activity activity) {

        };

        @Override
        public void onBecameBackground() {

        };

    }


    /**
     * No-op callbacks for addActivityCallback, so a listener only needs to override the events it
     * uses.
     */
    public static class ActivityCallbacksAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
        }
    }
}
