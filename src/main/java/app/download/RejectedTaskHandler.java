package app.download;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import app.cache.util.LogUtils;

/**
 * Called when a DownloadThreadPool is full (10 threads busy and 256 tasks waiting): the task is
 * dropped and only logged.
 */
public class RejectedTaskHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LogUtils.logError("download pool is full, task rejected: " + r + " active:" + executor.getActiveCount()
                + " queued:" + executor.getQueue().size());
    }
}
