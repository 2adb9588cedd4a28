/*
 * Collects items and hands them to the callback in batches. Each add cancels the pending flush and
 * schedules a new one 300 ms later on a Handler bound to TaskExecutor's looper, so one flush
 * follows a pause in additions. scheduleFlush posts an immediate flush. The buffer is guarded by
 * the instance lock, while onFlush runs outside it on the looper thread.
 */
package com.galdetix.bigdatalog.log2345.internal;

import app.log.bigdata.core.runtime.TaskExecutor;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

/**
 * 防抖缓冲池
 *
 * @param <T> 发送的数据
 */
public class DebounceBuffer<T> {
    private static final int WHAT_FLUSH = 101;

    /**
     * 防抖延迟 300 毫秒
     */
    private static final int DELAY_MILLIS = 300;

    public interface FlushCallback<T> {
        void onFlush(List<T> buffer);
    }

    public DebounceBuffer(FlushCallback<T> flush) {
        this.callback = flush;
        this.handler = new Handler(TaskExecutor.getLooper(),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        flush();
                        return true;
                    }
                });
    }

    // 触发发送
    private void flush() {
        // Items are copied and cleared under the lock, so additions made during onFlush go to the
        // next batch; the callback can receive an empty list.
        List<T> list = new LinkedList<>();
        synchronized(this) {
            if (buffer.size() > 0) {
                list.addAll(buffer);
                buffer.clear();
            }
        }
        callback.onFlush(list);
    }

    private final FlushCallback<T> callback;

    private final Handler handler;

    private final List<T> buffer = new LinkedList<>();

    public void add(T t) {
        if (t == null) {
            return;
        }
        synchronized (this) {
            buffer.add(t);
            // 重置防抖计时
            handler.removeMessages(WHAT_FLUSH);
            handler.sendEmptyMessageDelayed(WHAT_FLUSH, DELAY_MILLIS);
        }
    }

    public void addAll(List<T> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (this) {
            buffer.addAll(list);
            // 重置防抖计时
            handler.removeMessages(WHAT_FLUSH);
            handler.sendEmptyMessageDelayed(WHAT_FLUSH, DELAY_MILLIS);
        }
    }

    public void scheduleFlush() {
        // The flush is posted rather than called directly so it still runs on the looper thread; a
        // delayed flush already queued stays queued and later delivers whatever arrived in
        // between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }
}
