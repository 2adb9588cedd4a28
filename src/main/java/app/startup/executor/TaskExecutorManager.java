/*
 * Holds one shared fixed-size thread pool for startup tasks. It is created lazily on the first
 * getInstance call and handed out through the Executor interface.
 */
package app.startup.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动任务线程池，核心线程数按 CPU 核数确定
 */
public class TaskExecutorManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, kept within 2..5: with 8 cores min(7,5)=5, and with 2 cores max(2,1)=2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 5));
    private static volatile TaskExecutorManager instance;

    private final ThreadPoolExecutor executor;

    private TaskExecutorManager() {
        final AtomicInteger index = new AtomicInteger();
        // The counter belongs to this pool, so threads are named AppStartTask-1, AppStartTask-2
        // and so on in creation order.
        ThreadFactory factory = runnable -> new Thread(runnable, "AppStartTask-" + index.incrementAndGet());
        // Core size equals max size and the queue is unbounded, so tasks beyond POOL_SIZE wait in
        // the queue and never add threads.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Core threads also end after 30 idle seconds, so the pool keeps no threads once startup
        // work is done.
        executor.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutorManager getInstance() {
        if (instance == null) {
            synchronized (TaskExecutorManager.class) {
                if (instance == null) {
                    instance = new TaskExecutorManager();
                }
            }
        }
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
