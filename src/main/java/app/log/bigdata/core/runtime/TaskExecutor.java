package app.log.bigdata.core.runtime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 日志 SDK 的后台线程：任务按提交顺序在同一个 HandlerThread 上串行执行。
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;

    private final HandlerThread thread;
    private final Handler handler;

    public TaskExecutor() {
        thread = new HandlerThread("bigdata-log-executor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public static Looper getLooper() {
        return getInstance().thread.getLooper();
    }

    public static void execute(Runnable task) {
        if (task != null) {
            getInstance().handler.post(task);
        }
    }
}
