/*
 * Entry point for callers: locate with the default or an explicit timeout, and cancel by passing
 * back the listener instance used to start.
 */
package com.talrelin.locate.api;

import androidx.annotation.NonNull;

import com.talrelin.locate.LocationListener;

/**
 * 定位执行者：发起定位、取消某个监听
 */
public interface LocationExecutor {

    void executeLocation(@NonNull LocationListener listener);

    void executeLocationWithTimeout(@NonNull LocationListener listener, long timeout);

    void cancelLocation(LocationListener listener);
}
