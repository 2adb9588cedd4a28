/*
 * Implements ILoadManager by passing supported ad requests straight to CloudSdkManager and
 * answering the rest itself. Splash and reward-video requests are wrapped in fan-out listeners
 * that deliver each event to the requester first and then to listeners registered on this
 * instance. A registered listener that is the same object as the requester is skipped, so it is
 * not called twice. Unsupported loads that take a listener get a NOT_SUPPORTED error through the
 * main-thread handler; the others only log. The registered lists belong to this instance, not to
 * the static lists in AdLoadListenerRegistry.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalbevan.protocol.sdk.push.IPushParam;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.IBannerSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;
import com.zalbevan.shell.sdk.CloudErrorCode;
import com.zalbevan.shell.sdk.CloudSdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件的广告加载实现：请求交给中间件 CloudSdkManager；中间件没有的广告类型在主线程回调不支持。
 * 注册的开屏、激励视频监听收到每一次同类广告的事件。
 */
public class LocalLoadManager implements ILoadManager {

    private static final String TAG = "LocalLoadManager";

    /**
     * Read on every splash event, so a listener registered after a load starts still receives that
     * load's later events.
     */
    private final List<SplashLoadListener> splashListeners = new CopyOnWriteArrayList<>();

    /**
     * Read only when a reward load starts: RewardFanout copies it, so later registrations miss
     * loads already in flight, and listeners unregistered mid-load keep receiving events.
     */
    private final List<RewardVideoLoadListener> rewardListeners = new CopyOnWriteArrayList<>();

    @Override
    public void loadSplash(ISplashRequestParam param, SplashLoadListener listener) {
        // A requester that implements SplashLoadExpandListener gets the expand wrapper so its
        // extra callbacks still reach it. A null listener fails instanceof and gets a plain
        // SplashFanout with no requester.
        CloudSdkManager.loadSplash(param, listener instanceof SplashLoadExpandListener
                ? new ExpandSplashFanout((SplashLoadExpandListener) listener) : new SplashFanout(listener));
    }

    @Override
    public void loadSplashOnlyRequest(ISplashRequestParam param, SplashPreloadListener listener) {
        // Preload-only requests are not fanned out; only the given listener hears about them.
        CloudSdkManager.loadSplashOnlyRequest(param, listener);
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener listener) {
        // Duplicates are detected with equals and ignored, and null is ignored too.
        if (listener != null && !splashListeners.contains(listener)) {
            splashListeners.add(listener);
        }
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener listener) {
        splashListeners.remove(listener);
    }

    @Override
    public void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener) {
        // The given listener is passed on as is, without any fan-out.
        CloudSdkManager.loadInterstitial(param, listener);
    }

    @Override
    public void loadInterstitialOnlyRequest(IInterstitialParam param, InterstitialPreloadListener listener) {
        CloudSdkManager.loadInterstitialOnlyRequest(param, listener);
    }

    @Override
    public void showInterstitial(String name) {
        // Nothing is shown and no callback fires; only an error log is written.
        LogUtil.e(TAG, "showInterstitial(" + name + ") is not supported, use loadInterstitial");
    }

    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener) {
        CloudSdkManager.loadNativeExpress(activity, setting, listener);
    }

    @Override
    public void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener) {
        CloudSdkManager.loadNative(param, listener);
    }

    @Override
    public void loadNativePage(INativePageParam param, NativePageLoadListener listener) {
        // A null listener is skipped because there is no one to tell; the request itself is
        // dropped either way.
        if (listener != null) {
            notSupported("原生信息流页面", listener::onError);
        }
    }

    @Override
    public void setNativeAdSlideEnable(String slotId, boolean slideEnable) {
        CloudSdkManager.setNativeAdSlideEnable(slotId, slideEnable);
    }

    @Override
    public void loadInteraction(IInteractionParam param, InteractionLoadListener listener) {
        CloudSdkManager.loadInteraction(param, listener);
    }

    @Override
    public void loadBannerExpress(Activity activity, IBannerSetting setting, BannerAdListener listener) {
        if (listener != null) {
            notSupported("Banner", listener::onError);
        }
    }

    @Override
    public void loadDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> listener) {
        if (listener != null) {
            notSupported("draw视频", listener::onError);
        }
    }

    @Override
    public void loadSingleDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<ICloudDraw> listener) {
        if (listener != null) {
            notSupported("draw视频", listener::onError);
        }
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener listener) {
        if (listener != null) {
            notSupported("全屏视频", listener::onError);
        }
    }

    /**
     * 激励视频的事件先给请求方，再给注册的激励视频监听
     */
    @Override
    public void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener) {
        // RewardFanout is built even for a null requester, so registered listeners still hear
        // about this load.
        CloudSdkManager.loadRewardVideo(param, new RewardFanout(listener));
    }

    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener listener) {
        if (listener != null && !rewardListeners.contains(listener)) {
            rewardListeners.add(listener);
        }
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener) {
        rewardListeners.remove(listener);
    }

    @Override
    public void loadInApp(Activity activity, IPushParam param) {
        // In-app and notification push ads are accepted and dropped with a debug log; there is no
        // listener to notify.
        LogUtil.d(TAG, "in-app push ad is not supported");
    }

    @Override
    public void loadNotification(Context context, IPushParam param) {
        LogUtil.d(TAG, "notification push ad is not supported");
    }

    @Override
    public void onFragmentResume(Context context, String name) {
        // Fragment lifecycle calls are only logged.
        LogUtil.d(TAG, "onFragmentResume " + name);
    }

    @Override
    public void onFragmentPause(Context context, String name) {
        LogUtil.d(TAG, "onFragmentPause " + name);
    }

    /**
     * Delivers the error through MainHandler.run so it goes via the main-thread handler. Each
     * listener's onError(CloudError) serves as the ErrorCallback. Example: loadDraw reports
     * NOT_SUPPORTED with a message naming the draw video type.
     */
    private static void notSupported(String adType, CloudSdkManager.ErrorCallback callback) {
        MainHandler.run(() -> callback.onError(CloudError.obtain(CloudErrorCode.NOT_SUPPORTED, "没有渠道支持" + adType + "广告")));
    }

    /**
     * 开屏事件先给请求方，再给注册的开屏监听
     */
    private class SplashFanout implements SplashLoadListener {

        /**
         * The requester, which may be null; in that case only registered listeners are called. It
         * is visible to ExpandSplashFanout, which casts it.
         */
        final SplashLoadListener listener;

        SplashFanout(SplashLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoad(ISplash splash) {
            // The requester is called first, then every registered listener except one that is the
            // very same object (a reference check, not equals), so a requester that also
            // registered hears each event once.
            if (listener != null) {
                listener.onLoad(splash);
            }
            for (SplashLoadListener registered : splashListeners) {
                if (registered != listener) {
                    registered.onLoad(splash);
                }
            }
        }

        @Override
        public void onPresent() {
            if (listener != null) {
                listener.onPresent();
            }
            for (SplashLoadListener registered : splashListeners) {
                if (registered != listener) {
                    registered.onPresent();
                }
            }
        }

        @Override
        public void onShow() {
            if (listener != null) {
                listener.onShow();
            }
            for (SplashLoadListener registered : splashListeners) {
                if (registered != listener) {
                    registered.onShow();
                }
            }
        }

        @Override
        public void onClick() {
            if (listener != null) {
                listener.onClick();
            }
            for (SplashLoadListener registered : splashListeners) {
                if (registered != listener) {
                    registered.onClick();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
            for (SplashLoadListener registered : splashListeners) {
                if (registered != listener) {
                    registered.onTick(millisUntilFinished);
                }
            }
        }

        @Override
        public void onClose() {
            if (listener != null) {
                listener.onClose();
            }
            for (SplashLoadListener registered : splashListeners) {
                if (registered != listener) {
                    registered.onClose();
                }
            }
        }

        /**
         * Errors fan out the same way, so registered listeners learn about failures of loads they
         * did not start.
         */
        @Override
        public void onError(CloudError error) {
            if (listener != null) {
                listener.onError(error);
            }
            for (SplashLoadListener registered : splashListeners) {
                if (registered != listener) {
                    registered.onError(error);
                }
            }
        }
    }

    /**
     * 请求方要双开屏和自定义跳过信息时，这些事件只给请求方
     */
    private class ExpandSplashFanout extends SplashFanout implements SplashLoadExpandListener {

        ExpandSplashFanout(SplashLoadExpandListener listener) {
            super(listener);
        }

        /**
         * Not fanned out: only the requester gets this event. The cast holds because the
         * constructor accepts only a SplashLoadExpandListener, and loadSplash never passes null
         * here.
         */
        @Override
        public void onCustomSkipButton(boolean isSupport) {
            ((SplashLoadExpandListener) listener).onCustomSkipButton(isSupport);
        }

        @Override
        public void onDoubleSplash(boolean isDoubleSplash) {
            ((SplashLoadExpandListener) listener).onDoubleSplash(isDoubleSplash);
        }

        @Override
        public void onSecondLoad(ISplash splash) {
            ((SplashLoadExpandListener) listener).onSecondLoad(splash);
        }
    }

    /**
     * Fixes the receiver list once, at construction: the requester if there is one, followed by
     * registered listeners other than the requester. Every callback then walks that fixed list in
     * order.
     */
    private class RewardFanout implements RewardVideoLoadListener {

        /**
         * A plain ArrayList is enough because it is filled in the constructor and only read
         * afterwards.
         */
        private final List<RewardVideoLoadListener> targets = new ArrayList<>();

        RewardFanout(RewardVideoLoadListener listener) {
            if (listener != null) {
                targets.add(listener);
            }
            for (RewardVideoLoadListener registered : rewardListeners) {
                if (registered != listener) {
                    targets.add(registered);
                }
            }
        }

        @Override
        public void onSuccess(CloudRewardVideo rewardVideo) {
            for (RewardVideoLoadListener target : targets) {
                // A receiver that throws stops delivery to the receivers after it, since nothing
                // here catches the exception.
                target.onSuccess(rewardVideo);
            }
        }

        @Override
        public void onVideoStart() {
            for (RewardVideoLoadListener target : targets) {
                target.onVideoStart();
            }
        }

        @Override
        public void onClick() {
            for (RewardVideoLoadListener target : targets) {
                target.onClick();
            }
        }

        @Override
        public void onSkipVideo() {
            for (RewardVideoLoadListener target : targets) {
                target.onSkipVideo();
            }
        }

        @Override
        public void onVideoCompleted() {
            for (RewardVideoLoadListener target : targets) {
                target.onVideoCompleted();
            }
        }

        @Override
        public void onReward() {
            for (RewardVideoLoadListener target : targets) {
                target.onReward();
            }
        }

        @Override
        public void onClose() {
            for (RewardVideoLoadListener target : targets) {
                target.onClose();
            }
        }

        @Override
        public void onError(CloudError error) {
            for (RewardVideoLoadListener target : targets) {
                target.onError(error);
            }
        }
    }
}
