/*
 * A draw video ad that builds its own view for a given context. Its listener receives render, show
 * and click events, and unlike the interstitial listener, a render failure carries no message.
 */
package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;

/**
 * draw 视频广告
 */
public interface ICloudDraw extends ICloudAd {

    View getDrawView(Context context);

    /**
     * 广告是否仍可展示，duration 为已缓存时长（毫秒），0 表示只看广告本身
     */
    boolean isAvailable(long duration);

    void setDrawInteractionListener(CloudDrawInteractionListener listener);

    void render();

    void setVideoListener(CloudVideoListener videoListener);

    interface CloudDrawInteractionListener {

        void onRenderSuccess();

        void onRenderFail();

        void onShow(View view);

        void onClick(View view);
    }
}
