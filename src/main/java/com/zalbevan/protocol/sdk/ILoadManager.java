/*
 * Host-facing loading API of the ad plugin: most formats take a request parameter plus a
 * format-specific listener, splash and interstitial also offer an OnlyRequest preload variant, and
 * splash and reward video allow extra listeners to be registered and removed.
 */
package com.zalbevan.protocol.sdk;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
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

import java.util.List;

/**
 * 广告插件对宿主提供的加载接口，宿主经插件桥以 KEY 取得
 */
public interface ILoadManager {

    /**
     * The host looks the implementation up by this string, so both sides have to use the same
     * value.
     */
    String KEY = "ILoadManager";

    void loadSplash(ISplashRequestParam param, SplashLoadListener listener);

    /**
     * Requests a splash without showing it; the preload listener receives the ad, which then
     * serves the next request for the same ad slot.
     */
    void loadSplashOnlyRequest(ISplashRequestParam param, SplashPreloadListener listener);

    /**
     * Adds a listener besides the one given to loadSplash; remove it with
     * unregisterSplashLoadListener using the same instance.
     */
    void registerSplashLoadListener(SplashLoadListener listener);

    void unregisterSplashLoadListener(SplashLoadListener listener);

    void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener);

    void loadInterstitialOnlyRequest(IInterstitialParam param, InterstitialPreloadListener listener);

    /**
     * Deprecated; receives only a name and has no listener.
     */
    @Deprecated
    void showInterstitial(String name);

    /**
     * The setting gives slot id, accepted size in dp and styling; the listener receives the ad
     * first and the rendered view later.
     */
    void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener);

    /**
     * Uses the core CloudLoadListener with a list of ads instead of a format-specific listener.
     */
    void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener);

    void loadNativePage(INativePageParam param, NativePageLoadListener listener);

    void setNativeAdSlideEnable(String slotId, boolean slideEnable);

    void loadInteraction(IInteractionParam param, InteractionLoadListener listener);

    void loadBannerExpress(Activity activity, IBannerSetting setting, BannerAdListener listener);

    /**
     * Deprecated list form; loadSingleDraw delivers one ad to its listener.
     */
    @Deprecated
    void loadDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> listener);

    void loadSingleDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<ICloudDraw> listener);

    void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener listener);

    void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener);

    void registerRewardVideoLoadListener(RewardVideoLoadListener listener);

    void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener);

    /**
     * Push ads report no result: in-app needs an Activity, notification only a Context.
     */
    void loadInApp(Activity activity, IPushParam param);

    void loadNotification(Context context, IPushParam param);

    void onFragmentResume(Context context, String name);

    void onFragmentPause(Context context, String name);
}
