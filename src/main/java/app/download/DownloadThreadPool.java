/*
 * Two separate executors built by the same constructor, each with 4 core threads, at most 10
 * threads and a queue capped at 256. Extra threads end after 20 idle seconds. Threads in both
 * pools take names from one shared counter.
 */
package app.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool extends ThreadPoolExecutor {
    /**
     * Declared before the pools so it is already set when static initialisation runs their
     * constructors.
     */
    public static final  RejectedExecutionHandler rejectHandler = new RejectedTaskHandler();

    public static final  DownloadThreadPool defaultExecutor = new DownloadThreadPool();
    public static final  DownloadThreadPool coreExecutor = new DownloadThreadPool();
    public static int threadCounter = 1;

    public DownloadThreadPool() {
        // By ThreadPoolExecutor rules, threads beyond the first 4 start only once the 256-slot
        // queue is full. Tasks beyond 10 threads plus a full queue go to rejectHandler.
        super(4, 10, 20, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(256),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        int number;
                        // The class lock stops threads created at the same time by the two pools
                        // from getting the same number.
                        synchronized (DownloadThreadPool.class) {
                            number = threadCounter++;
                        }
                        thread.setName("FastH5Thread" + number);
                        return thread;
                    }
                },rejectHandler);
    }

    public static void executeDefault(Runnable runnable){
        defaultExecutor.execute(runnable);
    }

    public static void executeCore(Runnable runnable){
        coreExecutor.execute(runnable);
    }
}
