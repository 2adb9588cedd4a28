/*
 * Lazily creates the download executor on first request and gives back the same one afterwards:
 * three worker threads run tasks while the rest wait in an unbounded queue.
 */
package app.download.core.task;

import com.zalrevio.component.okserver.task.XExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务的线程池：最多同时下载 3 个，其余任务排队等待
 */
public class TaskExecutor {
    private static final int CORE_POOL_SIZE = 3;
    private static final long KEEP_ALIVE_TIME = 1;
    private static final TimeUnit UNIT = TimeUnit.HOURS;

    private volatile XExecutor executor;

    public XExecutor getExecutor() {
        // volatile together with the second null check inside the lock keeps two threads from each
        // building a pool.
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    // The counter is created with the pool, so its threads are named
                    // download-task-1, download-task-2 and so on.
                    final AtomicInteger threadCount = new AtomicInteger(1);
                    // The queue is unbounded, so the pool never grows past its core size.
                    executor = new XExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_TIME, UNIT,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "download-task-" + threadCount.getAndIncrement());
                        }
                    });
                }
            }
        }
        return executor;
    }
}
