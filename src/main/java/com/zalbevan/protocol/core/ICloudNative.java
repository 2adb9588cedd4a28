/*
 * Self-rendered ad contract: the host reads creative material, app details and compliance links,
 * draws them itself, then calls registerViewForInteraction so the channel tracks shows and clicks.
 */
package com.zalbevan.protocol.core;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

/**
 * 自渲染广告：素材由接入方（或中间件的模板）渲染，展示和点击通过 registerViewForInteraction 交给渠道统计
 */
public interface ICloudNative extends ICloudAd {

    int INTERACTION_TYPE_DOWNLOAD = 4;

    int IMAGE_MODE_VIDEO = 6;

    String getTitle();

    String getDescription();

    List<String> getImageList();

    /**
     * Compared with IMAGE_MODE_VIDEO to tell video creatives from image ones.
     */
    int getImageMode();

    String getAppIcon();

    String getAppName();

    String getAppVersion();

    String getDeveloperName();

    String getPrivacyUrl();

    String getPermissionUrl();

    String getFunctionDescUrl();

    String getAdLogo();

    /**
     * 渠道角标的本地资源 id，没有时为 0
     */
    int getClientAdLogoResId();

    boolean isVideo();

    Pair<Integer, Integer> getVideoSize();

    View getVideoView(Context context);

    /**
     * Same as the two-argument form, but the caller supplies the view size.
     */
    View getVideoView(Context context, int width, int height);

    void setVideoListener(CloudVideoListener videoListener);

    /**
     * 需要渠道自己的容器时返回包好的容器，否则返回 null
     */
    ViewGroup wrapThirdAdContainer(Context context, View adContainer);

    /**
     * creativeViews, clickViews and directViews are separate view lists handed to the channel for
     * interaction; logoParams places the channel logo, and results arrive on the listener.
     */
    void registerViewForInteraction(ViewGroup container, List<View> creativeViews,
                                    FrameLayout.LayoutParams logoParams,
                                    CloudNativeInteractionListener listener,
                                    List<View> clickViews, List<View> directViews,
                                    Map<String, Object> extras);

    interface CloudNativeInteractionListener {

        void onShow(View view);

        void onClick(View view);

        void onShowFailed(int code, String message);
    }
}
