/*
 * Writes start-up timing lines to Trace under one tag, using elapsedRealtime throughout. record()
 * stamps an event with the milliseconds since ORIGIN, and trace() times a single Runnable.
 * begin()/end() and startStage()/endStage() pair up by key through a shared concurrent map, log
 * the gap and drop the key. Stage timing happens only when coldStart is true. The page helpers log
 * the activity's simple class name joined to a lifecycle suffix.
 */
package com.zalrevio.appstart;

import android.app.Activity;
import android.os.SystemClock;

import com.melvinex.core.utils.Trace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 启动速度打点：各阶段、各任务的耗时，以距进程内首次打点的毫秒数写日志
 */
public class LaunchSpeedHelper {

    private static final String TAG = "LaunchSpeed";

    private static final long ORIGIN = SystemClock.elapsedRealtime();
    /**
     * A second begin with the same key overwrites the earlier start, and because end removes the
     * key, an end without a matching begin logs nothing.
     */
    private static final Map<String, Long> BEGIN_TIMES = new ConcurrentHashMap<>();
    /**
     * Starts false and is turned on by the first onSplashFinish call.
     */
    private static volatile boolean splashFinished;

    private static long sinceOrigin() {
        return SystemClock.elapsedRealtime() - ORIGIN;
    }

    public static void log(String msg) {
        Trace.d(TAG, msg);
    }

    public static void record(String event) {
        Trace.d(TAG, event + " @" + sinceOrigin() + "ms");
    }

    public static void recordEvent(String event) {
        record(event);
    }

    // 执行任务并记下耗时；任务抛出的异常只打印，不影响后面的任务
    public static void trace(String name, Runnable task) {
        long start = SystemClock.elapsedRealtime();
        try {
            // Only Exception is caught; an Error escapes and its time is not logged.
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Trace.d(TAG, name + " 耗时" + (SystemClock.elapsedRealtime() - start) + "ms");
    }

    public static void begin(String key) {
        BEGIN_TIMES.put(key, SystemClock.elapsedRealtime());
    }

    public static void end(String key) {
        Long start = BEGIN_TIMES.remove(key);
        if (start != null) {
            Trace.d(TAG, key + " 耗时" + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    // 冷启动才计阶段耗时
    public static void mark(String stage, boolean coldStart) {
        // Does the same as startStage.
        startStage(stage, coldStart);
    }

    public static void startStage(String stage, boolean coldStart) {
        if (coldStart) {
            begin(stage);
        }
    }

    public static void endStage(String stage, boolean coldStart, String adSenseId) {
        if (coldStart) {
            // A stage begun with coldStart true but ended with false keeps its entry in the map.
            Long start = BEGIN_TIMES.remove(stage);
            if (start != null) {
                Trace.d(TAG, stage + " 耗时" + (SystemClock.elapsedRealtime() - start) + "ms adSenseId=" + adSenseId);
            }
        }
    }

    public static void recordPageCreate(Activity activity) {
        recordPage(activity, "onCreate");
    }

    public static void recordStart(Activity activity) {
        recordPage(activity, "onStart");
    }

    public static void recordRestart(Activity activity) {
        recordPage(activity, "onRestart");
    }

    public static void recordStop(Activity activity) {
        recordPage(activity, "onStop");
    }

    // 每个进程只记第一次开屏结束
    public static void onSplashFinish(Activity activity) {
        if (!splashFinished) {
            splashFinished = true;
            recordPage(activity, "splashFinish");
        }
    }

    private static void recordPage(Activity activity, String event) {
        // A null activity still logs, e.g. "null_onStart".
        String page = activity == null ? "null" : activity.getClass().getSimpleName();
        record(page + "_" + event);
    }
}
