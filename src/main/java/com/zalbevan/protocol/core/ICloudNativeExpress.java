/*
 * Channel-rendered feed ad: set the interaction listener, call render, and once onRenderSuccess
 * arrives fetch the finished view; onClose reports the user dismissing it.
 */
package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;

/**
 * 模板（渠道渲染）信息流广告：render 后通过 getNativeExpressView 取视图
 */
public interface ICloudNativeExpress extends ICloudAd {

    void setNativeExpressInteractionListener(Context context, CloudNativeExpressInteractionListener listener);

    void render();

    View getNativeExpressView(Context context);

    boolean isVideo();

    void setVideoListener(CloudVideoListener videoListener);

    interface CloudNativeExpressInteractionListener {

        void onRenderSuccess();

        void onRenderFail();

        void onShow(View view);

        void onClick(View view);

        void onClose();
    }
}
