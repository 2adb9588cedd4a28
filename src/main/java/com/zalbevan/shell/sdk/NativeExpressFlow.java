/*
 * Loads one feed ad for an ad sense and turns it into a view. Each slot is requested as a
 * self-render ad or a channel express ad according to its render type. The winner is bound either
 * through the channel's own express render (bindExpress) or through NativeTemplateView
 * (bindTemplate). Both bindings report the ad object before the view, record show, click and close
 * with AdRecorder on the main handler, and destroy the ad on close. The listener must be non-null,
 * since it is called without checks.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudNative;
import com.zalbevan.protocol.core.ICloudAd;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 信息流模板广告：render 为 native 的代码位取自渲染广告、由中间件模板渲染，其余取渠道模板广告。
 * 胜者先以 onLoaded(CloudNative) 交出，视图就绪后 onLoaded(View)，之后展示、点击、关闭逐一回调。
 */
final class NativeExpressFlow {

    private static final String TAG = "NativeExpressFlow";

    private NativeExpressFlow() {
    }

    static void load(final Activity activity, final INativeExpressSetting setting, final NativeExpressListener listener) {
        MainHandler.run(() -> {
            // Activity and setting are checked inside the main-handler block, so invalid input
            // arrives through listener.onError as PARAM_INVALID.
            if (activity == null || activity.isFinishing()) {
                listener.onError(CloudError.obtain(CloudErrorCode.PARAM_INVALID, "activity is not available"));
                return;
            }
            if (setting == null) {
                listener.onError(CloudError.obtain(CloudErrorCode.PARAM_INVALID, "setting is null"));
                return;
            }
            final String adSenseId = setting.getAdSenseId();
            // findAdSense gets listener.onError as its error callback; a null result ends the
            // request without a bid.
            CloudAdConfig.AdSense adSense = CloudSdkManager.findAdSense(adSenseId, listener::onError);
            if (adSense == null) {
                return;
            }
            // Computed once here and shared by every slot request of this bid.
            final String expandParam = expandParam(activity, setting);
            AdSenseLoader<ICloudAd> loader = new AdSenseLoader<>(adSense, 0, 1,
                    (slot, timeout) -> new CloudLoadParam(activity, slot.slotId, timeout, expandParam),
                    NativeExpressFlow::request);
            loader.load(new AdSenseLoader.Callback<ICloudAd>() {
                @Override
                public void onLoaded(List<AdSenseLoader.Candidate<ICloudAd>> winners) {
                    AdSenseLoader.Candidate<ICloudAd> winner = winners.get(0);
                    // The winner's runtime type follows from request(): express ads come from
                    // express slots, other ads from native-render slots.
                    if (winner.ad instanceof ICloudNativeExpress) {
                        bindExpress(activity, adSenseId, winner.slot.sdkId, (ICloudNativeExpress) winner.ad, listener);
                    } else {
                        bindTemplate(activity, setting, winner.slot.sdkId, (ICloudNative) winner.ad, listener);
                    }
                }

                @Override
                public void onError(CloudError error) {
                    listener.onError(error);
                }
            });
        });
    }

    private static void request(CloudAdConfig.AdSlot slot, ICloudLoadManager manager,
                                com.zalbevan.protocol.core.ICloudLoadParam param,
                                final AdSenseLoader.SlotCallback<ICloudAd> callback) {
        // The slot's render type alone picks the load API. Both branches keep only the first ad of
        // the response via first().
        if (slot.isNativeRender()) {
            manager.loadNative(param, new ICloudLoadManager.CloudNativeLoadListener() {
                @Override
                public void onLoaded(List<? extends ICloudNative> ads) {
                    callback.onLoaded(first(ads));
                }

                @Override
                public void onError(CloudError error) {
                    callback.onError(error);
                }
            });
        } else {
            manager.loadNativeExpress(param, new ICloudLoadManager.CloudNativeExpressLoadListener() {
                @Override
                public void onLoaded(List<? extends ICloudNativeExpress> ads) {
                    callback.onLoaded(first(ads));
                }

                @Override
                public void onError(CloudError error) {
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * 取第一个广告，同一次返回的其余广告用不上，直接销毁
     */
    static <A extends ICloudAd> A first(List<? extends A> ads) {
        // A null or empty list gives null, which is passed on as the slot's result. For [a, b, c]
        // it returns a and destroys b and c. A null element at index 0 is returned as null.
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        for (int i = 1; i < ads.size(); i++) {
            if (ads.get(i) != null) {
                AdSenseLoader.destroyQuietly(ads.get(i));
            }
        }
        return ads.get(0);
    }

    private static void bindExpress(final Activity activity, final String adSenseId, final int sdkId,
                                    final ICloudNativeExpress ad, final NativeExpressListener listener) {
        // The ad object is handed out before render starts; the view follows only on
        // onRenderSuccess.
        listener.onLoaded(new CloudNative(ad));
        ad.setNativeExpressInteractionListener(activity, new ICloudNativeExpress.CloudNativeExpressInteractionListener() {
            private boolean closed;

            @Override
            public void onRenderSuccess() {
                MainHandler.run(() -> {
                    View view = ad.getNativeExpressView(activity);
                    // A render that succeeds but yields no view is treated like a render failure:
                    // the ad is destroyed and RENDER_FAILED is reported.
                    if (view == null) {
                        AdSenseLoader.destroyQuietly(ad);
                        listener.onError(CloudError.obtain(CloudErrorCode.RENDER_FAILED, "express view is null"));
                        return;
                    }
                    listener.onLoaded(view);
                });
            }

            @Override
            public void onRenderFail() {
                MainHandler.run(() -> {
                    AdSenseLoader.destroyQuietly(ad);
                    listener.onError(CloudError.obtain(CloudErrorCode.RENDER_FAILED, "sdk " + sdkId + " render failed"));
                });
            }

            @Override
            public void onShow(View view) {
                MainHandler.run(() -> {
                    AdRecorder.record(adSenseId, AdRecorder.EVENT_SHOW, sdkId, ad.getSettlementPrice());
                    listener.onShow();
                });
            }

            @Override
            public void onClick(View view) {
                MainHandler.run(() -> {
                    AdRecorder.record(adSenseId, AdRecorder.EVENT_CLICK, sdkId, ad.getSettlementPrice());
                    listener.onClick(ad.getInteractionType() == ICloudNative.INTERACTION_TYPE_DOWNLOAD);
                });
            }

            @Override
            public void onClose() {
                MainHandler.run(() -> {
                    // closed lives in this anonymous listener, so repeated close callbacks for
                    // this ad record and destroy only once.
                    if (closed) {
                        return;
                    }
                    closed = true;
                    AdRecorder.record(adSenseId, AdRecorder.EVENT_CLOSE, sdkId, ad.getSettlementPrice());
                    listener.onClose();
                    AdSenseLoader.destroyQuietly(ad);
                });
            }
        });
        // Called after the interaction listener is attached, so the render result reaches the
        // callbacks above.
        ad.render();
    }

    private static void bindTemplate(final Activity activity, final INativeExpressSetting setting, final int sdkId,
                                     final ICloudNative ad, final NativeExpressListener listener) {
        final String adSenseId = setting.getAdSenseId();
        // The template is built synchronously. Unlike bindExpress, both onLoaded calls happen in
        // this method: the ad wrapper first, then the built view.
        NativeTemplateView template = new NativeTemplateView(activity, setting, ad);
        listener.onLoaded(new TemplateCloudNative(ad, template));
        // A one-element array, because the close lambda cannot reassign a captured local. It
        // limits close recording and destruction to one time.
        final boolean[] closed = new boolean[1];
        ViewGroup view = template.build(CloudSdkManager.isNativeAdSlideEnable(adSenseId),
                new ICloudNative.CloudNativeInteractionListener() {
                    @Override
                    public void onShow(View v) {
                        MainHandler.run(() -> {
                            AdRecorder.record(adSenseId, AdRecorder.EVENT_SHOW, sdkId, ad.getSettlementPrice());
                            listener.onShow();
                        });
                    }

                    @Override
                    public void onClick(View v) {
                        MainHandler.run(() -> {
                            AdRecorder.record(adSenseId, AdRecorder.EVENT_CLICK, sdkId, ad.getSettlementPrice());
                            listener.onClick(ad.getInteractionType() == ICloudNative.INTERACTION_TYPE_DOWNLOAD);
                        });
                    }

                    @Override
                    public void onShowFailed(int code, String message) {
                        // Channel show failures arrive as SHOW_FAILED, with the sdk id and the
                        // channel code in the message.
                        MainHandler.run(() -> listener.onError(CloudError.obtain(CloudErrorCode.SHOW_FAILED,
                                "sdk " + sdkId + " show failed(" + code + "): " + message)));
                    }
                },
                () -> {
                    if (closed[0]) {
                        return;
                    }
                    closed[0] = true;
                    AdRecorder.record(adSenseId, AdRecorder.EVENT_CLOSE, sdkId, ad.getSettlementPrice());
                    listener.onClose();
                    AdSenseLoader.destroyQuietly(ad);
                });
        LogUtil.d(TAG, adSenseId + " template rendered for sdk " + sdkId);
        listener.onLoaded(view);
    }

    /**
     * 可接受的宽高（dp）交给渠道，高为 WRAP_CONTENT 或未设置时不传
     */
    private static String expandParam(Context context, INativeExpressSetting setting) {
        JSONObject json = new JSONObject();
        try {
            // Width in dp. When it is not set (≤ 0), the screen width in dp is used; for example,
            // 1080 px at density 3.0 gives 360.
            int width = setting.getExpressViewAcceptedWidth();
            if (width <= 0) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                width = (int) (metrics.widthPixels / metrics.density);
            }
            json.put("accepted_express_width", width);
            if (setting.getExpressViewAcceptedHeight() > 0) {
                json.put("accepted_express_height", setting.getExpressViewAcceptedHeight());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
