/*
 * Native page callback that reports only failures, as a CloudError.
 */
package com.zalbevan.protocol.sdk.flow;

import com.zalbevan.protocol.core.CloudError;

/**
 * 原生信息流页面回调
 */
public interface NativePageLoadListener {

    void onError(CloudError error);
}
