/*
 * Runs tasks on a shared cached thread pool that reuses idle threads and creates new ones as
 * needed; a null task is ignored.
 */
package app.core.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务执行：在共享的后台线程池中运行
 */
public class TaskRunner {
    /**
     * Numbers the threads, so the first is TaskRunner-1.
     */
    private static final AtomicInteger index = new AtomicInteger();
    private static final ExecutorService executor = Executors.newCachedThreadPool(
            runnable -> new Thread(runnable, "TaskRunner-" + index.incrementAndGet()));

    public static void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
