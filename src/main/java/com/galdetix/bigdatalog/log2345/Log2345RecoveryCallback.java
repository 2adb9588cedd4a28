/*
 * Callback run after the recovery page has finished its cleanup.
 */
package com.galdetix.bigdatalog.log2345;

/**
 * 崩溃修复页清理完成后回调，接入方在这里重置自己的数据
 */
public interface Log2345RecoveryCallback {

    void onReset();
}
