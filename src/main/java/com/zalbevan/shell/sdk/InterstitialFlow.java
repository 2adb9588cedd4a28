/*
 * Runs template interstitial ads. load() either takes a still-fresh preloaded session for the ad
 * sense or bids for a new one, renders the winner and shows it on the resumed Activity. preload()
 * only bids and renders, then parks the rendered Session in the static cache until a later load()
 * for the same ad sense id takes it. Each winning ad is driven by one Session, which receives the
 * channel's render, show, click and close callbacks, records them and forwards them to the
 * requester through a Fanout. The cache and all Session state are touched inside MainHandler.run
 * blocks. A Session registered with AdEnableController fails itself if interstitials are switched
 * off before the ad appears.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudInterstitial;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adsdk.facade.setting.AdEnableController;
import sdk.bridge.AdLoadListenerRegistry;

/**
 * 插屏：比价选出模板插屏后渲染，渲染成功即在当前前台页面弹出；预请求的广告渲染好后按广告位缓存
 * 30 分钟，同广告位的下一次请求直接弹出。插屏开关关闭时，等待弹出的广告放弃展示。
 * 事件同时发给请求方和 AdLoadListenerRegistry 里注册的插屏监听。
 */
final class InterstitialFlow {

    private static final String TAG = "InterstitialFlow";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms. A cached session whose age, measured with elapsedRealtime,
     * exceeds this counts as expired and is destroyed on its next lookup.
     */
    private static final long CACHE_MILLIS = 30 * 60 * 1000L;

    /**
     * 只在主线程读写
     */
    private static final Map<String, Session> cache = new HashMap<>();

    private InterstitialFlow() {
    }

    static void load(final IInterstitialParam param, final InterstitialLoadListener listener) {
        MainHandler.run(() -> {
            // Built on each call, so the registry's interstitial listeners are read at this
            // moment; every event below goes to the requester and to those listeners.
            final InterstitialLoadListener target = new Fanout(listener);
            final String adSenseId = param == null ? null : param.getAdSenseId();
            // A cache hit replays the same sequence a fresh load produces: the ad object first,
            // then the download flag, then the show attempt. Requesters therefore see one order
            // either way.
            Session cached = takeCached(adSenseId);
            if (cached != null) {
                LogUtil.d(TAG, adSenseId + " use preloaded interstitial");
                cached.listener = target;
                target.onLoaded(new CloudInterstitial(cached.ad));
                // Registered only once a requester is waiting to see the ad. A session sitting in
                // the cache is never registered, so switching interstitials off leaves it alone.
                AdEnableController.getInstance().addCallback(cached);
                target.onLoaded(cached.isDownload());
                cached.show();
                return;
            }
            // findAdSense gets target.onError as its error callback; a null result ends the
            // request here without a bid.
            CloudAdConfig.AdSense adSense = CloudSdkManager.findAdSense(adSenseId, target::onError);
            if (adSense == null) {
                return;
            }
            newLoader(adSense).load(new AdSenseLoader.Callback<ICloudInterstitialExpress>() {
                @Override
                public void onLoaded(List<AdSenseLoader.Candidate<ICloudInterstitialExpress>> winners) {
                    // Only the first winner is used. The download flag and the show call come
                    // later from onRenderSuccess, because listener is set and preloadListener is
                    // not.
                    AdSenseLoader.Candidate<ICloudInterstitialExpress> winner = winners.get(0);
                    Session session = new Session(adSenseId, winner.ad, winner.slot.sdkId);
                    session.listener = target;
                    target.onLoaded(new CloudInterstitial(winner.ad));
                    AdEnableController.getInstance().addCallback(session);
                    session.render();
                }

                @Override
                public void onError(CloudError error) {
                    target.onError(error);
                }
            });
        });
    }

    static void preload(final IInterstitialParam param, final InterstitialPreloadListener listener) {
        MainHandler.run(() -> {
            final String adSenseId = param == null ? null : param.getAdSenseId();
            // A fresh cached session answers the preload at once without a new bid, and its
            // listener gets only the download flag.
            Session cached = cache.get(adSenseId);
            if (cached != null && !cached.isExpired()) {
                if (listener != null) {
                    listener.onLoaded(cached.isDownload());
                }
                return;
            }
            // Evicts and destroys an expired entry so the stale ad does not linger while the new
            // bid runs.
            takeCached(adSenseId);
            CloudAdConfig.AdSense adSense = CloudSdkManager.findAdSense(adSenseId, error -> {
                if (listener != null) {
                    listener.onError(error);
                }
            });
            if (adSense == null) {
                return;
            }
            newLoader(adSense).load(new AdSenseLoader.Callback<ICloudInterstitialExpress>() {
                @Override
                public void onLoaded(List<AdSenseLoader.Candidate<ICloudInterstitialExpress>> winners) {
                    AdSenseLoader.Candidate<ICloudInterstitialExpress> winner = winners.get(0);
                    Session session = new Session(adSenseId, winner.ad, winner.slot.sdkId);
                    // With preloadListener set, onRenderSuccess caches the session instead of
                    // showing it. With a null listener, the final branch there caches it too.
                    session.preloadListener = listener;
                    session.render();
                }

                @Override
                public void onError(CloudError error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            });
        });
    }

    /**
     * Removes the entry in every case, so a returned session belongs to the caller alone. An
     * expired entry (older than 30 minutes, or already finished) is destroyed and reported as a
     * miss, and a null id is always a miss.
     */
    private static Session takeCached(String adSenseId) {
        if (adSenseId == null) {
            return null;
        }
        Session cached = cache.remove(adSenseId);
        if (cached != null && cached.isExpired()) {
            LogUtil.d(TAG, adSenseId + " preloaded interstitial expired");
            AdSenseLoader.destroyQuietly(cached.ad);
            return null;
        }
        return cached;
    }

    private static AdSenseLoader<ICloudInterstitialExpress> newLoader(CloudAdConfig.AdSense adSense) {
        // Each slot request uses whichever Activity is resumed at bid time. The channel's
        // interstitial express listener is adapted onto the loader's per-slot callback.
        return new AdSenseLoader<>(adSense, 0, 1,
                (slot, timeout) -> new CloudLoadParam(showContext(), slot.slotId, timeout, null),
                (slot, manager, loadParam, callback) -> manager.loadInterstitialExpress(loadParam,
                        new ICloudLoadManager.CloudInterstitialExpressLoadListener() {
                            @Override
                            public void onLoaded(ICloudInterstitialExpress ad) {
                                callback.onLoaded(ad);
                            }

                            @Override
                            public void onError(CloudError error) {
                                callback.onError(error);
                            }
                        }));
    }

    /**
     * Falls back to CloudSdk's context when no Activity is resumed. Showing the ad still needs a
     * resumed Activity later, in show().
     */
    private static Context showContext() {
        Activity activity = ActivityTracker.getResumedActivity();
        return activity != null ? activity : CloudSdk.getContext();
    }

    /**
     * 一个胜出的插屏从渲染到关闭的过程
     */
    private static final class Session implements ICloudInterstitialExpress.CloudInterstitialInteractionListener,
            AdEnableController.Callback {

        final String adSenseId;
        final ICloudInterstitialExpress ad;
        final int sdkId;
        /**
         * Taken when the winner is wrapped, before render, so the 30-minute cache window includes
         * rendering time.
         */
        final long loadTime = SystemClock.elapsedRealtime();
        /**
         * The fan-out for a load requester; it stays null while the session only sits in the
         * cache.
         */
        InterstitialLoadListener listener;
        /**
         * Set only for a pending preload, and cleared once render succeeds.
         */
        InterstitialPreloadListener preloadListener;
        /**
         * Set by the first onShow. It dedupes repeated show callbacks and stops
         * onInterstitialAdDisabled from failing an ad already on screen.
         */
        boolean shown;
        /**
         * Terminal flag set by onClose or fail. Once true, later callbacks are ignored and
         * isExpired reports true.
         */
        boolean finished;

        Session(String adSenseId, ICloudInterstitialExpress ad, int sdkId) {
            this.adSenseId = adSenseId;
            this.ad = ad;
            this.sdkId = sdkId;
        }

        boolean isExpired() {
            // Example: loadTime 5,000,000 and now 6,800,001 gives 1,800,001 > 1,800,000, so the
            // session is expired; at exactly 1,800,000 it is still fresh.
            return finished || SystemClock.elapsedRealtime() - loadTime > CACHE_MILLIS;
        }

        boolean isDownload() {
            return ad.getInteractionType() == ICloudNative.INTERACTION_TYPE_DOWNLOAD;
        }

        void render() {
            // The listener is attached before render() so the render result reaches this session.
            ad.setInterstitialInteractionListener(this);
            ad.render();
        }

        void show() {
            // Checks run in order: already finished, interstitial switch off, no resumed Activity,
            // then the channel call. Each failure goes through fail, so the ad is destroyed and
            // the error reported once.
            if (finished) {
                return;
            }
            if (!CloudSdk.getSettingBridge().isInterstitialAdEnable()) {
                fail(CloudError.obtain(CloudErrorCode.SHOW_FAILED, "插屏广告已关闭"));
                return;
            }
            Activity activity = ActivityTracker.getResumedActivity();
            if (activity == null) {
                fail(CloudError.obtain(CloudErrorCode.SHOW_FAILED, "没有可展示插屏的页面"));
                return;
            }
            try {
                ad.showInterstitial(activity);
            } catch (Throwable e) {
                fail(CloudError.obtain(CloudErrorCode.SHOW_FAILED, "showInterstitial exception: " + e));
            }
        }

        @Override
        public void onRenderSuccess() {
            MainHandler.run(() -> {
                // Drops a render result that arrives after fail, for example after interstitials
                // were switched off mid-render.
                if (finished) {
                    return;
                }
                if (preloadListener != null) {
                    cache.put(adSenseId, this);
                    // preloadListener is cleared before it is called. A later fail then reports to
                    // the load requester, or to nobody while the session waits in the cache.
                    InterstitialPreloadListener l = preloadListener;
                    preloadListener = null;
                    l.onLoaded(isDownload());
                } else if (listener != null) {
                    listener.onLoaded(isDownload());
                    show();
                } else {
                    // 预请求的监听传了 null，同样进缓存
                    cache.put(adSenseId, this);
                }
            });
        }

        @Override
        public void onRenderFail(String message) {
            fail(CloudError.obtain(CloudErrorCode.RENDER_FAILED, "插屏渲染失败：" + message));
        }

        @Override
        public void onShow(View view) {
            MainHandler.run(() -> {
                if (finished || shown) {
                    return;
                }
                shown = true;
                // Once the ad is visible, the enable switch no longer applies to it.
                AdEnableController.getInstance().removeCallback(this);
                AdRecorder.record(adSenseId, AdRecorder.EVENT_SHOW, sdkId, ad.getSettlementPrice());
                if (listener != null) {
                    listener.onShow();
                }
            });
        }

        @Override
        public void onClick(View view) {
            MainHandler.run(() -> {
                AdRecorder.record(adSenseId, AdRecorder.EVENT_CLICK, sdkId, ad.getSettlementPrice());
                if (listener != null) {
                    listener.onClick();
                }
            });
        }

        @Override
        public void onClose() {
            MainHandler.run(() -> {
                // Guards against repeated close callbacks, so the close is recorded and the ad
                // destroyed once.
                if (finished) {
                    return;
                }
                finished = true;
                AdEnableController.getInstance().removeCallback(this);
                AdRecorder.record(adSenseId, AdRecorder.EVENT_CLOSE, sdkId, ad.getSettlementPrice());
                if (listener != null) {
                    listener.onClose();
                }
                AdSenseLoader.destroyQuietly(ad);
            });
        }

        @Override
        public void onInterstitialAdDisabled() {
            MainHandler.run(() -> {
                // 只拦下正要弹出的广告，缓存里的预请求广告留给下次
                if (listener != null && !shown) {
                    fail(CloudError.obtain(CloudErrorCode.SHOW_FAILED, "插屏广告已关闭"));
                }
            });
        }

        @Override
        public void onPushAdDisabled() {
        }

        /**
         * Runs at most once per session because of finished. The cache entry is dropped only if it
         * still maps to this session. The error goes to preloadListener while a preload is
         * pending, otherwise to the load listener.
         */
        private void fail(final CloudError error) {
            MainHandler.run(() -> {
                if (finished) {
                    return;
                }
                finished = true;
                LogUtil.d(TAG, adSenseId + " interstitial failed: " + error);
                if (cache.get(adSenseId) == this) {
                    cache.remove(adSenseId);
                }
                AdEnableController.getInstance().removeCallback(this);
                AdSenseLoader.destroyQuietly(ad);
                if (preloadListener != null) {
                    preloadListener.onError(error);
                } else if (listener != null) {
                    listener.onError(error);
                }
            });
        }
    }

    /**
     * 把事件发给请求方以及全局注册的插屏监听
     */
    private static final class Fanout implements InterstitialLoadListener {

        /**
         * Holds the requester first, then the registry listeners. The requester is skipped in the
         * registry pass by identity, so it is not called twice when it is also registered.
         */
        private final List<InterstitialLoadListener> targets = new ArrayList<>();

        Fanout(InterstitialLoadListener listener) {
            if (listener != null) {
                targets.add(listener);
            }
            for (InterstitialLoadListener registered : AdLoadListenerRegistry.getInterstitialLoadListeners()) {
                if (registered != listener) {
                    targets.add(registered);
                }
            }
        }

        @Override
        public void onLoaded(CloudInterstitial cloudInterstitial) {
            for (InterstitialLoadListener target : targets) {
                target.onLoaded(cloudInterstitial);
            }
        }

        @Override
        public void onLoaded(boolean isDownload) {
            for (InterstitialLoadListener target : targets) {
                target.onLoaded(isDownload);
            }
        }

        @Override
        public void onShow() {
            for (InterstitialLoadListener target : targets) {
                target.onShow();
            }
        }

        @Override
        public void onClick() {
            for (InterstitialLoadListener target : targets) {
                target.onClick();
            }
        }

        @Override
        public void onClose() {
            for (InterstitialLoadListener target : targets) {
                target.onClose();
            }
        }

        @Override
        public void onError(CloudError error) {
            for (InterstitialLoadListener target : targets) {
                target.onError(error);
            }
        }
    }
}
