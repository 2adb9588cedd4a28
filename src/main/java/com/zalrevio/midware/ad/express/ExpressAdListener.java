/*
 * Events a template ad controller reports to its host: the display check, load, show, click, close
 * and error.
 */
package com.zalrevio.midware.ad.express;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudNative;

/**
 * 模板广告控制器的回调
 */
public interface ExpressAdListener {

    /**
     * 展示条件检查的结果，不通过时 message 为原因
     */
    void onCheck(boolean isPass, String message);

    void onClose();

    void onError(CloudError error);

    void onLoaded(CloudNative ad);

    /**
     * A second load overload for ads that arrive as a ready-made View rather than a CloudNative.
     */
    void onLoaded(View ad);

    void onShow();

    void onClick(boolean isDownload);
}
