/*
 * Static entry point for ad requests. Splash, interstitial and native requests go straight to
 * their loader or flow classes. Reward video and interaction requests are handled here on the main
 * thread after findAdSense has checked initialization and the ad position. Reward video wraps an
 * AdSenseLoader with two lambdas, one building a CloudLoadParam per slot and one calling the
 * channel manager, then attaches RewardVideoEvents to the chosen ad before reporting success and
 * showing it. The slide-flag map and the activity lists come from the current CloudAdConfig and
 * serve callers outside the request path.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sdk.bridge.facade.splash.SplashLoader;

/**
 * 广告请求入口：按广告位配置把请求分给各渠道比价，结果和展示、点击、关闭事件都在主线程回调给传入的监听。
 * CloudSdk 初始化成功前的请求直接回调 -20000。
 */
public final class CloudSdkManager {

    private static final String TAG = "CloudSdkManager";

    /**
     * Keyed by ad position id. ConcurrentHashMap rejects null keys, which is why the setter and
     * the getter both guard against null ids.
     */
    private static final Map<String, Boolean> nativeAdSlideEnable = new ConcurrentHashMap<>();

    public interface ErrorCallback {
        void onError(CloudError error);
    }

    private CloudSdkManager() {
    }

    public static void loadSplash(ISplashRequestParam param, SplashLoadListener listener) {
        new SplashLoader(param, listener).load();
    }

    /**
     * 只请求不展示，成功的开屏缓存起来给同广告位的下一次 loadSplash 用
     */
    public static void loadSplashOnlyRequest(ISplashRequestParam param, SplashPreloadListener listener) {
        SplashLoader.preload(param, listener);
    }

    public static void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener) {
        InterstitialFlow.load(param, listener);
    }

    public static void loadInterstitialOnlyRequest(IInterstitialParam param, InterstitialPreloadListener listener) {
        InterstitialFlow.preload(param, listener);
    }

    public static void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener) {
        // A null listener is logged and the request dropped, since there would be nowhere to
        // deliver a result.
        if (listener == null) {
            LogUtil.e(TAG, "loadNativeExpress without listener");
            return;
        }
        NativeExpressFlow.load(activity, setting, listener);
    }

    public static void loadNative(INativeParam param,
                                  ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener) {
        if (listener == null) {
            LogUtil.e(TAG, "loadNative without listener");
            return;
        }
        NativeFlow.load(param, listener);
    }

    /**
     * 激励视频：比价选出一个，回调 onSuccess 后在请求参数的页面上播放，播放事件交给 listener
     */
    public static void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener) {
        if (listener == null) {
            LogUtil.e(TAG, "loadRewardVideo without listener");
            return;
        }
        // Everything, including the precondition check, runs through MainHandler, so both errors
        // and success reach the listener on the main thread.
        MainHandler.run(() -> {
            // A null param gives a null id. findAdSense reports that as -20000 before init or as
            // -30000 after, and sends the error straight to listener.onError.
            CloudAdConfig.AdSense adSense = findAdSense(param == null ? null : param.getAdSenseId(), listener::onError);
            if (adSense == null) {
                return;
            }
            // The per-slot factory uses param.getActivity() as the load context and null as the
            // expand parameter. The load lambda passes the channel listener's two callbacks
            // one-to-one to the loader callback.
            new AdSenseLoader<ICloudRewardVideo>(adSense, 0, 1,
                    (slot, timeout) -> new CloudLoadParam(param.getActivity(), slot.slotId, timeout, null),
                    (slot, manager, loadParam, callback) -> manager.loadRewardVideo(loadParam,
                            new ICloudLoadManager.CloudLoadListener<ICloudRewardVideo>() {
                                @Override
                                public void onLoaded(ICloudRewardVideo ad) {
                                    callback.onLoaded(ad);
                                }

                                @Override
                                public void onError(CloudError error) {
                                    callback.onError(error);
                                }
                            }))
                    .load(new AdSenseLoader.Callback<ICloudRewardVideo>() {
                        @Override
                        public void onLoaded(List<AdSenseLoader.Candidate<ICloudRewardVideo>> winners) {
                            // Only the first winner is used. The interaction listener is attached
                            // before showRewardVideo so no playback event is missed, and onSuccess
                            // reaches the caller before playback starts.
                            ICloudRewardVideo ad = winners.get(0).ad;
                            ad.setRewardVideoInteractionListener(new RewardVideoEvents(ad, listener));
                            listener.onSuccess(new CloudRewardVideo(ad));
                            ad.showRewardVideo(param.getActivity());
                        }

                        @Override
                        public void onError(CloudError error) {
                            listener.onError(error);
                        }
                    });
        });
    }

    /**
     * 渠道加载协议里没有互动广告，广告位可用时也回调不支持
     */
    public static void loadInteraction(IInteractionParam param, final InteractionLoadListener listener) {
        // A null listener returns silently here, whereas the other loaders log it.
        if (listener == null) {
            return;
        }
        MainHandler.run(() -> {
            // When findAdSense fails it has already reported its error, so -30006 is sent only for
            // a configured position. Each call therefore yields exactly one onError.
            if (findAdSense(param == null ? null : param.getAdSenseId(), listener::onError) != null) {
                listener.onError(CloudError.obtain(CloudErrorCode.NOT_SUPPORTED, "没有渠道支持互动广告"));
            }
        });
    }

    /**
     * 自渲染信息流（含模板渲染）是否支持滑动触发点击，按广告位记录，注册展示点击时交给渠道
     */
    public static void setNativeAdSlideEnable(String adSenseId, boolean enable) {
        if (!TextUtils.isEmpty(adSenseId)) {
            nativeAdSlideEnable.put(adSenseId, enable);
        }
    }

    static boolean isNativeAdSlideEnable(String adSenseId) {
        // An unset or null id reads as false.
        Boolean enable = adSenseId == null ? null : nativeAdSlideEnable.get(adSenseId);
        return enable != null && enable;
    }

    /**
     * 配置里的广告 SDK 页面类名，接入方的开屏等逻辑应忽略这些页面；未初始化时为空
     */
    public static List<String> getWhiteActivityList() {
        CloudAdConfig config = CloudSdk.getAdConfig();
        // Returns the config's unmodifiable list directly, or an empty list before any config
        // exists.
        return config == null ? Collections.<String>emptyList() : config.getWhiteActivities();
    }

    /**
     * 配置里不允许出现直播类广告的页面，只返回本应用里存在的页面类
     */
    @SuppressWarnings("unchecked")
    public static Set<Class<? extends Activity>> getLiveBlackActivityList() {
        Set<Class<? extends Activity>> set = new HashSet<>();
        CloudAdConfig config = CloudSdk.getAdConfig();
        if (config == null) {
            return set;
        }
        for (String name : config.getLiveBlackActivities()) {
            try {
                // Names that do not resolve are logged and skipped. Classes that resolve but are
                // not Activity subclasses are dropped without a log, and the set is rebuilt on
                // every call.
                Class<?> clazz = Class.forName(name);
                if (Activity.class.isAssignableFrom(clazz)) {
                    set.add((Class<? extends Activity>) clazz);
                }
            } catch (ClassNotFoundException e) {
                LogUtil.d(TAG, "live black activity not in app: " + name);
            }
        }
        return set;
    }

    /**
     * 请求前检查：初始化完成、广告位 id 非空且已配置。不满足时回调错误并返回 null（在主线程调用）
     */
    public static CloudAdConfig.AdSense findAdSense(String adSenseId, ErrorCallback callback) {
        CloudError error = null;
        CloudAdConfig.AdSense adSense = null;
        CloudAdConfig config = CloudSdk.getAdConfig();
        // Checks run in order: initialization, then empty id, then lookup, and only the first
        // failure is reported. For example, an empty id before init yields -20000, not -30000.
        if (!CloudSdk.isInitSuccess() || config == null) {
            error = CloudError.obtain(CloudErrorCode.INIT_FAILED, "失败原因：SDK初始化失败");
        } else if (TextUtils.isEmpty(adSenseId)) {
            error = CloudError.obtain(CloudErrorCode.PARAM_INVALID, "广告位id为空");
        } else {
            adSense = config.getAdSense(adSenseId);
            if (adSense == null) {
                error = CloudError.obtain(CloudErrorCode.AD_SENSE_NOT_CONFIGURED, "广告位" + adSenseId + "未配置");
            }
        }
        if (error != null) {
            // The error is logged even when callback is null. In that case only the null return
            // tells the caller to stop.
            LogUtil.e(TAG, error.toString());
            if (callback != null) {
                callback.onError(error);
            }
        }
        return adSense;
    }

    /**
     * 渠道的播放事件交给接入方（接入方的监听没有 onShow，开播以 onVideoStart 告知）；关闭后销毁广告
     */
    private static final class RewardVideoEvents implements ICloudRewardVideo.CloudRewardVideoInteractionListener {

        private final ICloudRewardVideo ad;
        private final RewardVideoLoadListener listener;

        RewardVideoEvents(ICloudRewardVideo ad, RewardVideoLoadListener listener) {
            this.ad = ad;
            this.listener = listener;
        }

        /**
         * Channel onShow is not forwarded, since the caller's listener has no such callback.
         */
        @Override
        public void onShow() {
        }

        @Override
        public void onVideoStart() {
            listener.onVideoStart();
        }

        @Override
        public void onClick() {
            listener.onClick();
        }

        @Override
        public void onSkipVideo() {
            listener.onSkipVideo();
        }

        @Override
        public void onVideoCompleted() {
            listener.onVideoCompleted();
        }

        @Override
        public void onVideoError(CloudError error) {
            // Playback errors use the same onError as load failures, so a caller can see onError
            // after onSuccess.
            listener.onError(error);
        }

        @Override
        public void onReward() {
            listener.onReward();
        }

        @Override
        public void onClose() {
            // The caller is told first and the ad is destroyed afterwards, so the ad must not be
            // used once onClose has run.
            listener.onClose();
            AdSenseLoader.destroyQuietly(ad);
        }
    }
}
