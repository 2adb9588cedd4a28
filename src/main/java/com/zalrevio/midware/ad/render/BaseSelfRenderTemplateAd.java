/*
 * Requests one self-render feed ad for the ad position a subclass names and registers the caller's
 * views with the ad SDK. Reporting of shows and clicks is keyed by that same position. A position
 * closed by the user within the close interval is refused before any request. Once closed via
 * markClosed, it is not requested again within that interval. The slot id comes from cloud config
 * and falls back to the local home title-bar slot.
 */
package com.zalrevio.midware.ad.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ad.launch.cloud.CloudAdManager2;
import ad.tracking.AdReporter;
import ads.config.AdCloseStore;
import app.core.common.utils.StringUtils;
import app.settings.center.AdConfigCenter;

import com.melvinex.core.utils.Trace;
import com.talrelin.ads.CloudAdManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;

import java.util.Collections;
import java.util.List;

/**
 * 自渲染广告：按广告位请求一条自渲染信息流，由调用方的 view 展示并注册点击，展示和点击按广告位上报。
 * 广告位 id 取云控下发的，没有时用本地的首页标题栏自渲染广告位（目前只有这一处自渲染）。
 */
public abstract class BaseSelfRenderTemplateAd {

    private static final String TAG = "BaseSelfRenderTemplateAd";

    /**
     * 请求的回调，在主线程调用
     */
    public static class TemplateAdCallback {

        /**
         * Empty defaults, so callers override only the events they need.
         */
        public void onRequestStart() {
        }

        public void onRequestSuccess(ICloudNative cloudNative) {
        }

        public void onError(String msg) {
        }
    }

    protected final Context context;

    public BaseSelfRenderTemplateAd(Context context) {
        this.context = context;
    }

    /**
     * Key for the close record, the cloud slot-id lookup, reporting and error messages.
     */
    public abstract String getAdPosition();

    /**
     * @param adContainer 广告的容器，渠道在上面统计曝光
     * @param adView      可点击的广告内容
     */
    public void loadAd(final ViewGroup adContainer, final View adView, final TemplateAdCallback callback) {
        // The callback must be non-null; a closed position gets only onError, and onRequestStart
        // is never called.
        if (AdCloseStore.isWithinCloseInterval(getAdPosition())) {
            callback.onError(getAdPosition() + " is closed by user today");
            return;
        }
        // The first non-empty id wins: the cloud id, then the local title-bar slot id.
        String adSenseId = StringUtils.firstNotEmpty(CloudAdManager2.getInstance().getAdSenseId(getAdPosition()),
                AdConfigCenter.getInstance().getSelfRenderAdHomeTitle());
        NativeRequestParam param = new NativeRequestParam.Builder().setAdSenseId(adSenseId).build();
        // Signalled before the load call, so a failure below always follows a start.
        callback.onRequestStart();
        boolean started = CloudAdManager.loadSelfRenderAd(param, new NativeLoadListener() {
            @Override
            public void onLoaded(List<? extends ICloudNative> ads) {
                // Only the first ad is used; a null or empty list is reported as "no ad".
                ICloudNative cloudNative = ads == null || ads.isEmpty() ? null : ads.get(0);
                if (cloudNative == null) {
                    callback.onError("no ad");
                    return;
                }
                // adView is the only view passed in both list arguments of the registration.
                List<View> views = Collections.singletonList(adView);
                CloudAdManager.registerSelfRenderAd(cloudNative, adContainer, views, null, views, null, null,
                        new ICloudNative.CloudNativeInteractionListener() {
                            @Override
                            public void onShow(View view) {
                                AdReporter.reportShow(getAdPosition());
                            }

                            @Override
                            public void onClick(View view) {
                                AdReporter.reportClick(getAdPosition());
                            }

                            @Override
                            public void onShowFailed(int code, String message) {
                                Trace.e(TAG, getAdPosition() + " show failed，code:" + code + "，message:" + message);
                            }
                        });
                // Reported only after registration, so the host can show the ad with reporting
                // already in place.
                callback.onRequestSuccess(cloudNative);
            }

            @Override
            public void onError(CloudError error) {
                // A null error is reported as "unknown".
                callback.onError(error == null ? "unknown" : error.getMessage());
            }
        });
        // A false return from the load call is reported as a missing slot id.
        if (!started) {
            callback.onError("adSenseId of " + getAdPosition() + " is empty");
        }
    }

    /**
     * 用户关闭后当天不再请求
     */
    public void markClosed(boolean closed) {
        // Passing false does nothing; true records the close and reports it under the same
        // position.
        if (closed) {
            AdCloseStore.recordAdClose(getAdPosition());
            AdReporter.reportEvent("close", getAdPosition());
        }
    }
}
