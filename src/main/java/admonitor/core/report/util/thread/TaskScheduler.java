/*
 * Runs report work off the caller's thread: every task goes to one daemon thread and runs in the
 * order it falls due.
 */
package admonitor.core.report.util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 监测上报的任务线程：任务按提交顺序在同一个后台线程上执行，可延迟
 */
public class TaskScheduler {

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "admonitor-report");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static void schedule(Runnable task, long delayMillis) {
        if (task != null) {
            // Null tasks are ignored and a negative delay is treated as 0, so schedule(task, -5)
            // runs as soon as the thread is free.
            EXECUTOR.schedule(task, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
        }
    }
}
