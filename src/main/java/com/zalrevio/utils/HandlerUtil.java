/*
 * Sets two competing triggers on the main looper, an idle handler and a delayed timeout, and an
 * AtomicBoolean lets only the first one run the task.
 */
package com.zalrevio.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主线程空闲时执行任务；超时仍未空闲则保护执行，两者只会执行一次
 */
public class HandlerUtil {

    public interface IdleTask {
        /**
         * isProtectExecute is true when the timeout fired and false when the queue went idle.
         */
        void run(boolean isProtectExecute);
    }

    public static void postOnIdle(IdleTask task, long timeout) {
        if (task == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        AtomicBoolean done = new AtomicBoolean(false);
        Runnable protect = () -> {
            if (done.compareAndSet(false, true)) {
                task.run(true);
            }
        };
        // Posted first because Looper.myQueue() returns the calling thread's queue, and the idle
        // handler must sit on the main queue.
        handler.post(() -> Looper.myQueue().addIdleHandler(() -> {
            if (done.compareAndSet(false, true)) {
                handler.removeCallbacks(protect);
                task.run(false);
            }
            // Returning false unregisters the idle handler after one call, even when the timeout
            // has already run.
            return false;
        }));
        // Example: with a 3000 ms timeout and the main thread busy for 5 s, the task runs with
        // true at about 3 s, and the later idle call does nothing.
        handler.postDelayed(protect, timeout);
    }
}
