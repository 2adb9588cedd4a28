/*
 * Gives host code one static entry point for attaching and detaching ad-load listeners. Each
 * add/remove pair forwards the listener to one of two places: splash and reward-video listeners go
 * to the AdLoadManagerProxy singleton, while interstitial, full-screen-video and native-page
 * listeners go to static methods on AdLoadListenerRegistry. The push listener is not forwarded; it
 * is held in a single static slot in this class.
 */
package adsdk.facade;

import sdk.bridge.AdLoadManagerProxy;
import sdk.bridge.AdLoadListenerRegistry;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.sdk.push.PushLoadListener;

public final class AdListeners {


    /**
     * This is one slot, not a list: setPushListener replaces any earlier listener, and
     * getPushListener returns null until one is set or after clearPushListener.
     */
    private static PushLoadListener pushListener;

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private AdListeners() {

    }

    /**
     * For each ad type, add and remove go to the same target, so callers should detach through the
     * matching remove method here.
     */
    public static void addSplashListener(SplashLoadListener listener) {
        AdLoadManagerProxy.getInstance().registerSplashLoadListener(listener);
    }

    public static void removeSplashListener(SplashLoadListener listener) {
        AdLoadManagerProxy.getInstance().unregisterSplashLoadListener(listener);
    }

    public static void addInterstitialListener(InterstitialLoadListener listener) {
        AdLoadListenerRegistry.registerInterstitialLoadListener(listener);
    }

    public static void removeInterstitialListener(InterstitialLoadListener listener) {
        AdLoadListenerRegistry.unregisterInterstitialLoadListener(listener);
    }

    public static void addFullScreenVideoListener(FullScreenVideoLoadListener listener) {
        AdLoadListenerRegistry.registerFullScreenVideoLoadListener(listener);
    }

    public static void removeFullScreenVideoListener(FullScreenVideoLoadListener listener) {
        AdLoadListenerRegistry.unregisterFullScreenVideoLoadListener(listener);
    }

    public static void addRewardVideoListener(RewardVideoLoadListener listener) {
        AdLoadManagerProxy.getInstance().registerRewardVideoLoadListener(listener);
    }

    public static void removeRewardVideoListener(RewardVideoLoadListener listener) {
        AdLoadManagerProxy.getInstance().unregisterRewardVideoLoadListener(listener);
    }

    public static void addNativePageListener(NativePageLoadListener listener) {
        AdLoadListenerRegistry.registerNativePageLoadListener(listener);
    }

    public static void removeNativePageListener(NativePageLoadListener listener) {
        AdLoadListenerRegistry.unregisterNativePageLoadListener(listener);
    }


    /**
     * Clearing and setting change only this class's field and are not passed on to the proxy or
     * the registry.
     */
    public static void clearPushListener() {
        pushListener = null;
    }

    public static void setPushListener(PushLoadListener listener) {
        pushListener = listener;
    }

    public static PushLoadListener getPushListener() {
        return pushListener;
    }
}
