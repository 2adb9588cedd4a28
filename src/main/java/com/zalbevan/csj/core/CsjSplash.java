/*
 * Wraps a splash ad from the ad SDK in the BaseSplash life cycle. createRequest yields an inner
 * request whose realRequest asks the SDK native loader for an ad. Only a successful render stores
 * the SDK ad in splashAd and reports the outer object as loaded; load or render failures become
 * CloudError reports. After loading, show attaches event forwarding and puts the ad view into the
 * inherited container, and the click-eye methods relay the SDK's click-eye callbacks to the
 * protocol listeners. Bidding, price and extra info all use the same stored ad, and each
 * ad-dependent method checks splashAd for null first.
 */
package com.zalbevan.csj.core;

import android.view.View;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeInteractionListener;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeListener;
import com.bykv.vk.openvk.CSJAdError;
import com.bykv.vk.openvk.CSJSplashAd;
import com.bykv.vk.openvk.TTVfNative;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CsjSplash extends BaseSplash {
    /**
     * Null until onSplashRenderSuccess; methods called earlier fall back to no-ops or superclass
     * defaults.
     */
    public CSJSplashAd splashAd;
    /**
     * Caches the first view fetched by getSplashView.
     */
    public View splashView;
    public TTVfNative vfNative;
    /**
     * Read when a click-eye click arrives, so it may be set before or after the SDK click-eye
     * listener is attached.
     */
    public SplashClickEyeInteractionListener clickEyeInteractionListener;

    public CsjSplash(ICloudLoadParam loadParam, TTVfNative vfNative) {
        super(loadParam);
        this.vfNative = vfNative;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
        if (splashAd != null) {
            splashAd.setDownloadListener(new DownloadListenerWrapper(downloadListener));
        }
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object interactionListener) {
        // Arguments of any other type, or null, are ignored, and the previous listener stays in
        // place.
        if (interactionListener instanceof SplashClickEyeInteractionListener) {
            clickEyeInteractionListener = (SplashClickEyeInteractionListener) interactionListener;
        }
    }

    @Override
    public void startClickEye() {
        if (splashAd != null) {
            splashAd.startClickEye();
        }
    }

    @Override
    public void setSplashClickEyeListener(Object splashClickEyeListener) {
        // Needs a rendered ad: if splashAd is not yet set, or the argument has the wrong type,
        // nothing is attached and no click-eye events are relayed.
        if (splashAd != null && splashClickEyeListener instanceof SplashClickEyeListener) {
            SplashClickEyeListener mSplashClickEyeListener = (SplashClickEyeListener) splashClickEyeListener;
            splashAd.setSplashClickEyeListener(new CSJSplashAd.SplashClickEyeListener() {
                @Override
                public void onSplashClickEyeClick() {
                    LogUtil.d("CsjSplash", "onSplashClickEyeClick");
                    if (clickEyeInteractionListener != null) {
                        clickEyeInteractionListener.onClick();
                    }

                }

                @Override
                public void onSplashClickEyeClose() {
                    LogUtil.d("CsjSplash", "onSplashClickEyeClose");
                    // The SDK's close and ready callbacks map to the protocol listener's animation
                    // finish and animation start.
                    if (mSplashClickEyeListener != null) {
                        mSplashClickEyeListener.onSplashClickEyeAnimationFinish();
                    }
                }

                @Override
                public void onSplashClickEyeReadyToShow(CSJSplashAd splashAd) {
                    LogUtil.d("CsjSplash", "onSplashClickEyeReadyToShow");
                    if (mSplashClickEyeListener != null) {
                        mSplashClickEyeListener.onSplashClickEyeAnimationStart();
                    }
                }
            });
        }
    }

    @Override
    public void splashClickEyeAnimationFinish() {
        if (splashAd != null) {
            splashAd.showSplashClickEyeView(null);
        }
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new CsjSplashRequest();
    }

    /**
     * An inner class, so its callbacks can set the outer splashAd and pass the outer instance to
     * onLoaded.
     */
    public class CsjSplashRequest extends BaseSplashRequest {

        @Override
        public void realRequest(ICloudLoadParam param) {
            if (vfNative != null) {
                // The timeout from the load parameters is passed through to the SDK loader
                // unchanged.
                vfNative.loadSphVs(CsjLoadManager.generateParams(param), new TTVfNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd splashAd) {
                        // Only logs; the ad counts as loaded once rendering succeeds.
                        LogUtil.d("CsjSplash", "onSplashLoadSuccess");
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        LogUtil.d("CsjSplash", "onSplashLoadFail");
                        // These defaults apply when the SDK gives no error object: code -10000 and
                        // the callback name as the message; -200 is passed in every case.
                        int code = -10000;
                        String message = "onSplashLoadFail";
                        if (csjAdError != null) {
                            code = csjAdError.getCode();
                            message = csjAdError.getMsg();
                        }
                        onError(CloudError.obtain(code, message, -200));
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                        LogUtil.d("CsjSplash", "onSplashRenderSuccess");
                        // Stored before onLoaded so that code run from the load callback can
                        // already use the ad.
                        CsjSplash.this.splashAd = splashAd;
                        onLoaded(getOuterSplash());
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError csjAdError) {
                        LogUtil.d("CsjSplash", "onSplashRenderFail");
                        int code = -10000;
                        String message = "onSplashRenderFail";
                        if (csjAdError != null) {
                            code = csjAdError.getCode();
                            message = csjAdError.getMsg();
                        }
                        onError(CloudError.obtain(code, message, -200));
                    }
                }, param.getTimeout());
            } else {
                // Without a native loader no SDK call is made, and the request fails at once.
                onError(CloudError.obtain(-200, "loadSplashAd mVfNative == null"));
            }

        }

        final CsjSplash getOuterSplash() {
            return CsjSplash.this;
        }
    }


    @Override
    public View getSplashView() {
        if (splashAd != null) {
            // The view is fetched from the SDK once and reused on later calls; before a load, the
            // superclass view is returned.
            return splashView == null ? (splashView = splashAd.getSplashView()) : splashView;
        } else {
            return super.getSplashView();
        }
    }

    @Override
    public void show() {
        if (splashAd != null) {

            // When a custom skip view exists, skip presses are handled here and routed to onSkip.
            if (mSkipView != null) {
                splashAd.hideSkipButton();//隐藏原有的跳过按钮，使用自定义按钮
                mSkipView.setOnClickListener(CsjSplash.this::onSkipClicked);
            }

            //设置SplashAd的交互监听器
            splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd splashAd) {
                    LogUtil.d("CsjSplash", "onSplashAdShow");
                    onShow(mContainer);
                }

                @Override
                public void onSplashAdClick(CSJSplashAd splashAd) {
                    LogUtil.d("CsjSplash", "onSplashAdClick");
                    onClick(mContainer);
                }

                @Override
                public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
                    LogUtil.d("CsjSplash", "onSplashAdClose");
                    // Close type 1 counts as a skip; any other value is a dismissal.
                    if (closeType == 1) {
                        onSkip();
                    } else {
                        onDismiss();
                    }
                }
            });
            splashAd.showSplashView(mContainer);//显示开屏广告
            // onPresent and onShowSuccess run right after the view is handed to the container, not
            // when the SDK reports the ad as shown.
            onPresent();
            onShowSuccess();
        } else {
            // Calling show before a render success reports a show error instead of throwing.
            onShowError("TTSphObject is null");
        }
    }

    private void onSkipClicked(View view) {
        onSkip();
    }

    @Override
    public boolean notNeedCountDown() {
        // True when no custom skip view was set, which is also the case where show leaves the
        // SDK's own skip button visible.
        return mSkipView == null;
    }

    @Override
    public void biddingSuccess(String cpm) {
        if (splashAd != null) {
            // Sets our own price from the "price" extra, then reports the win at cpm.
            splashAd.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            splashAd.win(CsjLoadManager.getDoubleBidEcpm(cpm));
        }
    }

    @Override
    public void biddingFailed(int lossReason, String winnerCpm, String adnId) {
        if (splashAd != null) {
            // Reports the loss at the winner's price, then takes our price from a JSON "price"
            // field or, when adnId is not JSON, from adnId itself; JSON that lacks the key sets no
            // price.
            splashAd.loss(CsjLoadManager.getDoubleBidEcpm(winnerCpm), String.valueOf(lossReason), null);
            try {
                JSONObject object = new JSONObject(adnId);
                if (object.has("price")) {
                    splashAd.setPrice(CsjLoadManager.getDoubleBidEcpm(object.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                splashAd.setPrice(CsjLoadManager.getDoubleBidEcpm(adnId));
            }
        }
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        // Returns a new map filled from the SDK's extras, which stays empty before a load.
        Map<String, Object> extraInfo = new HashMap<>();
        if (splashAd != null) {
            Map<String, Object> adExtraInfo = splashAd.getMediaExtraInfo();
            if (adExtraInfo != null) {
                extraInfo.putAll(adExtraInfo);
            }
        }
        return extraInfo;
    }

    @Override
    public String getECPMLevel() {
        if (splashAd != null) {
            Map<String, Object> adExtraInfo = splashAd.getMediaExtraInfo();
            // A missing "price" key gives the text "null" through String.valueOf.
            return adExtraInfo != null ? String.valueOf(adExtraInfo.get("price")) : null;
        }
        return null;
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        // Before a load, the superclass size is returned.
        return splashAd != null ? splashAd.getSplashClickEyeSizeToDp() : super.getSplashClickEyeSizeToDp();
    }

    @Override
    public int getSdkChannelId() {
        // Same fixed channel id, 10009, as the reward video wrapper.
        return 10009;
    }
}
