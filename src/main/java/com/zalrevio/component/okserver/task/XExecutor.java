/*
 * Extends ThreadPoolExecutor so that listeners are told, on the main thread, when the pool looks
 * idle after a task. afterExecute runs on the worker thread after each task. When that worker is
 * the only active one and the queue is empty, it posts one Runnable that calls every registered
 * listener. The list is copy-on-write, so listeners added or removed while that loop runs do not
 * disturb it.
 */
package com.zalrevio.component.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 可以监听所有任务结束的线程池，监听回调在主线程执行
 */
public class XExecutor extends ThreadPoolExecutor {

    private final Handler innerHandler = new Handler(Looper.getMainLooper());
    private final List<OnAllTaskEndListener> allTaskEndListenerList = new CopyOnWriteArrayList<>();

    public XExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                     BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener allTaskEndListener) {
        // Rejects null and duplicates, so each listener is called at most once per idle post.
        if (allTaskEndListener != null && !allTaskEndListenerList.contains(allTaskEndListener)) {
            allTaskEndListenerList.add(allTaskEndListener);
        }
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener allTaskEndListener) {
        allTaskEndListenerList.remove(allTaskEndListener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // 当前只剩这一个正在运行的任务，且队列中没有任务，表示所有任务执行完毕
        if (getActiveCount() == 1 && getQueue().size() == 0 && !allTaskEndListenerList.isEmpty()) {
            // Posting defers the calls, so a task submitted in between can already be running when
            // listeners fire.
            innerHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAllTaskEndListener listener : allTaskEndListenerList) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
