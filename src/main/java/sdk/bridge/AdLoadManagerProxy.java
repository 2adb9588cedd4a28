/*
 * Presents the ad-loading interface to the host and forwards each call to an ILoadManager bridge
 * obtained from the plugin client. getInstance resolves that bridge lazily into a static field and
 * retries the lookup on every call until it succeeds, and the shared singleton then routes each
 * load request to it. When no bridge is available, most load methods log an error and report code
 * -20000 to the caller's listener, while lifecycle, registration and push methods do nothing. The
 * proxy also acts as the SDK's initialization callback and relays success or failure to whatever
 * callback was last set.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.protocol.core.CloudError;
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
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;
import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.host.library.PluginClient;

import sdk.bridge.facade.splash.SplashLoader;
import sdk.bridge.log.SdkLogger;

import java.util.List;

public class AdLoadManagerProxy implements ILoadManager, CloudSdk.InitializeCallBack {

    /**
     * Static and shared by every caller. It stays null until the plugin client can supply the
     * bridge, and nothing in this class sets it back to null once found.
     */
    private static ILoadManager delegate = null;

    /**
     * Created eagerly when the class loads, so the singleton exists even when the bridge does not;
     * whether calls do anything depends on delegate, not on this instance.
     */
    private static final AdLoadManagerProxy instance = new AdLoadManagerProxy();

    /**
     * Receives the initialization result relayed by onSuccess and onFailed; while it is null,
     * those results are dropped.
     */
    private CloudSdk.InitializeCallBack initCallBack;

    private AdLoadManagerProxy() {
    }

    /**
     * Looks up only while delegate is null, so a failed lookup (no plugin client yet, or the
     * client returning null) is retried the next time getInstance runs. The instance methods never
     * call this, so the bridge appears only after some caller goes through getInstance again.
     */
    private static void ensureDelegation() {
        if (delegate == null) {
            PluginClient client = PluginClientProvider.getPluginClient();
            if (client != null) {
                delegate = client.obtainPluginBridge(ILoadManager.KEY, ILoadManager.class);
            }
        }
    }

    /**
     * Example: a first call made before the plugin client is ready leaves delegate null, so
     * loadRewardVideo on the returned instance reports -20000. A later getInstance call that finds
     * the client fills the static delegate, and the same instance then forwards requests.
     */
    public static AdLoadManagerProxy getInstance() {
        ensureDelegation();
        return instance;
    }

    /**
     * Must be set before CloudSdk reports its init result, because onSuccess and onFailed pass the
     * result straight through and keep nothing for later.
     */
    public void setInitCallBack(CloudSdk.InitializeCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    /**
     * Returns null while the bridge has not been resolved.
     */
    public ILoadManager getDelegate() {
        return delegate;
    }

    @Override
    public void loadBannerExpress(Activity activity, IBannerSetting bannerSetting, BannerAdListener bannerAdListener) {
        // The null check is the only gate here, so banner requests go through even if CloudSdk has
        // not reported init success, unlike loadInterstitial and loadNativeExpress.
        if (delegate != null) {
            delegate.loadBannerExpress(activity, bannerSetting, bannerAdListener);
        } else {
            SdkLogger.logError("Banner广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (bannerAdListener != null) {
                // The failure is reported synchronously on the caller's thread, so the listener's
                // onError runs before this method returns.
                bannerAdListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    @Deprecated
    public void loadDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> cloudLoadListener) {
        if (delegate != null) {
            delegate.loadDraw(drawParam, cloudLoadListener);
        } else {
            SdkLogger.logError("draw视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (cloudLoadListener != null) {
                cloudLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam fullScreenParam, FullScreenVideoLoadListener fullScreenVideoLoadListener) {
        if (delegate != null) {
            delegate.loadFullScreenVideo(fullScreenParam, fullScreenVideoLoadListener);
        } else {
            SdkLogger.logError("全屏视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (fullScreenVideoLoadListener != null) {
                fullScreenVideoLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * Without a bridge the request is dropped silently, since there is no listener to notify.
     */
    @Override
    public void loadInApp(Activity activity, IPushParam pushParam) {
        if (delegate != null) {
            delegate.loadInApp(activity, pushParam);
        }
    }

    @Override
    public void loadInteraction(IInteractionParam interactionParam, InteractionLoadListener interactionLoadListener) {
        if (delegate != null) {
            delegate.loadInteraction(interactionParam, interactionLoadListener);
        } else {
            SdkLogger.logError("互动式广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (interactionLoadListener != null) {
                interactionLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadInterstitial(IInterstitialParam interstitialParam, InterstitialLoadListener interstitialLoadListener) {
        // Requires both a bridge and CloudSdk.isInitSuccess(), so a bridge found before
        // initialization finishes still produces the -20000 error here.
        if (delegate != null && CloudSdk.isInitSuccess()) {
            delegate.loadInterstitial(interstitialParam, interstitialLoadListener);
        } else {
            SdkLogger.logError("插屏广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (interstitialLoadListener != null) {
                interstitialLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * Never consults the bridge: with a listener, every call ends in onError with -10000
     * (pre-requests not supported); without one, nothing happens.
     */
    @Override
    public void loadInterstitialOnlyRequest(IInterstitialParam interstitialParam, InterstitialPreloadListener interstitialPreLoadListener) {
        if (interstitialPreLoadListener != null) {
            interstitialPreLoadListener.onError(CloudError.obtain(-10000, "不再支持预请求"));
        }
    }

    @Override
    public void loadNative(INativeParam nativeParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> cloudLoadListener) {
        if (delegate != null) {
            delegate.loadNative(nativeParam, cloudLoadListener);
        } else {
            SdkLogger.logError("信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (cloudLoadListener != null) {
                cloudLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting nativeExpressSetting, NativeExpressListener nativeExpressListener) {
        // Uses the same two-part gate as loadInterstitial: a bridge alone is not enough without
        // reported init success.
        if (delegate != null && CloudSdk.isInitSuccess()) {
            delegate.loadNativeExpress(activity, nativeExpressSetting, nativeExpressListener);
        } else {
            SdkLogger.logError("信息流模板广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (nativeExpressListener != null) {
                nativeExpressListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNativePage(INativePageParam nativePageParam, NativePageLoadListener nativePageLoadListener) {
        if (delegate != null) {
            delegate.loadNativePage(nativePageParam, nativePageLoadListener);
        } else {
            SdkLogger.logError("原生信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (nativePageLoadListener != null) {
                nativePageLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * Like loadInApp, this is ignored without a bridge.
     */
    @Override
    public void loadNotification(Context context, IPushParam pushParam) {
        if (delegate != null) {
            delegate.loadNotification(context, pushParam);
        }
    }

    @Override
    public void loadRewardVideo(IRewardVideoRequestParam rewardVideoRequestParam, RewardVideoLoadListener rewardVideoLoadListener) {
        if (delegate != null) {
            delegate.loadRewardVideo(rewardVideoRequestParam, rewardVideoLoadListener);
        } else {
            SdkLogger.logError("激励视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (rewardVideoLoadListener != null) {
                rewardVideoLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadSingleDraw(IDrawParam iDrawParam, ICloudLoadManager.CloudLoadListener<ICloudDraw> iCloudDrawLoadListener) {
        if (delegate != null) {
            delegate.loadSingleDraw(iDrawParam, iCloudDrawLoadListener);
        } else {
            SdkLogger.logError("draw视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (iCloudDrawLoadListener != null) {
                iCloudDrawLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * Has no delegate check: each request builds a fresh SplashLoader and calls load, whatever the
     * state of delegate.
     */
    @Override
    public void loadSplash(ISplashRequestParam splashRequestParam, SplashLoadListener splashLoadListener) {
        new SplashLoader(splashRequestParam, splashLoadListener).load();
    }

    /**
     * Mirrors loadInterstitialOnlyRequest: splash pre-requests fail with -10000 whenever a
     * listener is given.
     */
    @Override
    public void loadSplashOnlyRequest(ISplashRequestParam splashRequestParam, SplashPreloadListener splashPreloadListener) {
        if (splashPreloadListener != null) {
            splashPreloadListener.onError(CloudError.obtain(-10000, "不再支持预请求"));
        }
    }

    /**
     * Called by CloudSdk as the InitializeCallBack, and passes the failure message on unchanged.
     */
    @Override
    public void onFailed(String s) {
        if (initCallBack != null) {
            initCallBack.onFailed(s);
        }
    }

    /**
     * Fragment lifecycle events are forwarded only once the bridge exists; earlier events are
     * lost, not queued.
     */
    @Override
    public void onFragmentPause(Context context, String s) {
        if (delegate != null) {
            delegate.onFragmentPause(context, s);
        }
    }

    @Override
    public void onFragmentResume(Context context, String s) {
        if (delegate != null) {
            delegate.onFragmentResume(context, s);
        }
    }

    @Override
    public void onSuccess() {
        if (initCallBack != null) {
            initCallBack.onSuccess();
        }
    }

    /**
     * A registration made before the bridge exists is not remembered, so a listener registered
     * that early gets nothing through this path.
     */
    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener) {
        if (delegate != null) {
            delegate.registerRewardVideoLoadListener(rewardVideoLoadListener);
        }
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener splashLoadListener) {
        if (delegate != null) {
            delegate.registerSplashLoadListener(splashLoadListener);
        }
    }

    @Override
    public void setNativeAdSlideEnable(String slotId, boolean slideEnable) {
        if (delegate != null) {
            delegate.setNativeAdSlideEnable(slotId, slideEnable);
        }
    }

    /**
     * Only logs when the bridge is missing, because this call has no listener to notify.
     */
    @Override
    @Deprecated
    public void showInterstitial(String name) {
        if (delegate != null) {
            delegate.showInterstitial(name);
        } else {
            SdkLogger.logError("插屏广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
        }
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener) {
        if (delegate != null) {
            delegate.unregisterRewardVideoLoadListener(rewardVideoLoadListener);
        }
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener splashLoadListener) {
        if (delegate != null) {
            delegate.unregisterSplashLoadListener(splashLoadListener);
        }
    }
}
