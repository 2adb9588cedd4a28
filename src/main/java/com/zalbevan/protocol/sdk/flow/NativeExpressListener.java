/*
 * Template feed ad callbacks: the ad object, then its rendered view, then show, click with a
 * download flag, close, or error.
 */
package com.zalbevan.protocol.sdk.flow;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudNative;

/**
 * 信息流模板广告回调（主线程）：先 onLoaded(CloudNative) 给广告，渲染好后 onLoaded(View) 给视图
 */
public interface NativeExpressListener {

    void onLoaded(CloudNative cloudNative);

    void onLoaded(View view);

    void onShow();

    void onClick(boolean isDownload);

    void onClose();

    void onError(CloudError error);
}
