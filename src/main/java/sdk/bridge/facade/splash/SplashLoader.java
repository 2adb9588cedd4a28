/*
 * Runs one splash request from bidding to close on the main thread. load posts start, which either
 * takes a cached preload or asks AdSenseLoader for one or two winners; present and showAt then
 * display the ads in order through per-ad interaction listeners. Two flags drive the state: shown
 * marks the first exposure and cancels the render timeout, and finished marks the end and makes
 * every later callback a no-op. After finished is set, neither onClose nor onError is sent again.
 * preload fills a static per-ad-sense cache that the next start removes and consumes.
 */
package sdk.bridge.facade.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;
import com.zalbevan.shell.sdk.AdRecorder;
import com.zalbevan.shell.sdk.AdSenseLoader;
import com.zalbevan.shell.sdk.CloudAdConfig;
import com.zalbevan.shell.sdk.CloudErrorCode;
import com.zalbevan.shell.sdk.CloudLoadParam;
import com.zalbevan.shell.sdk.CloudSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次开屏：比价选出开屏广告（开启双开屏时选两个）后放进请求给的容器展示，第一个结束后接着展示第二个，
 * 全部结束回调 onClose。设置了曝光时限时，时限内没有曝光按超时失败。预请求成功的开屏按广告位缓存 30 分钟。
 */
public class SplashLoader {

    private static final String TAG = "SplashLoader";

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, compared against elapsed realtime in Cached.isExpired.
     */
    private static final long CACHE_MILLIS = 30 * 60 * 1000L;

    private static final int SKIP_TIME_SECONDS = 5;

    /**
     * 只在主线程读写
     */
    private static final Map<String, Cached> cache = new HashMap<>();

    private final ISplashRequestParam param;
    private final SplashLoadListener listener;
    /**
     * Stored once so that removeCallbacks gets the same Runnable that postDelayed got; a fresh
     * method reference would be a different object and would not be removed.
     */
    private final Runnable renderTimeoutTask = this::onRenderTimeout;

    /**
     * The ads being shown, in display order; index i here pairs with index i of the sdkIds list
     * passed to showAt.
     */
    private final List<ICloudSplash> splashes = new ArrayList<>();
    private boolean shown;
    private boolean finished;

    public SplashLoader(ISplashRequestParam param, SplashLoadListener listener) {
        this.param = param;
        this.listener = listener;
    }

    public void load() {
        MainHandler.run(this::start);
    }

    /**
     * 只请求不展示，成功的广告缓存给同广告位的下一次 load
     */
    public static void preload(final ISplashRequestParam param, final SplashPreloadListener listener) {
        // Posted to the main thread because it reads and writes the static cache.
        MainHandler.run(() -> {
            final String adSenseId = param == null ? null : param.getAdSenseId();
            // Unlike start, a preload needs no container, only an Activity.
            if (param == null || param.getActivity() == null) {
                if (listener != null) {
                    listener.onError(CloudError.obtain(CloudErrorCode.PARAM_INVALID, "splash preload param is invalid"));
                }
                return;
            }
            Cached cached = cache.get(adSenseId);
            // A fresh entry is reported again without a new request and stays cached, since this
            // uses get rather than remove, so the later load can still use it.
            if (cached != null && !cached.isExpired()) {
                if (listener != null) {
                    listener.onLoaded(new LoadedSplash(cached.splash));
                }
                return;
            }
            // On a null ad sense, only the callback passed to findAdSense can inform the listener;
            // this code just stops.
            CloudAdConfig.AdSense adSense = CloudSdkManager.findAdSense(adSenseId, error -> {
                if (listener != null) {
                    listener.onError(error);
                }
            });
            if (adSense == null) {
                return;
            }
            // Asks for a single winner even when double splash is enabled, so only one ad is
            // cached per ad sense.
            newLoader(adSense, param, 1).load(new AdSenseLoader.Callback<ICloudSplash>() {
                @Override
                public void onLoaded(List<AdSenseLoader.Candidate<ICloudSplash>> winners) {
                    ICloudSplash splash = winners.get(0).ad;
                    // Replacing an entry destroys the older ad, expired or not, so at most one
                    // preloaded ad is held per ad sense.
                    Cached old = cache.put(adSenseId, new Cached(splash, winners.get(0).slot.sdkId));
                    if (old != null) {
                        destroy(old.splash);
                    }
                    if (listener != null) {
                        listener.onLoaded(new LoadedSplash(splash));
                    }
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

    private void start() {
        // Without a listener there is nowhere to report to, so the request is dropped after
        // logging.
        if (listener == null) {
            LogUtil.e(TAG, "splash load without listener");
            return;
        }
        if (param == null || param.getActivity() == null || param.getAdContainer() == null) {
            listener.onError(CloudError.obtain(CloudErrorCode.PARAM_INVALID, "splash param, activity or container is null"));
            return;
        }
        final String adSenseId = param.getAdSenseId();
        // remove rather than get, so a cached ad is handed to one load only; a null id skips the
        // cache.
        Cached cached = adSenseId == null ? null : cache.remove(adSenseId);
        // Expired entries are destroyed here rather than shown, and the request then falls through
        // to a live load.
        if (cached != null && cached.isExpired()) {
            destroy(cached.splash);
            cached = null;
        }
        // Looked up only when nothing usable is cached; a cached ad is shown even if the ad sense
        // can no longer be found.
        if (cached == null && CloudSdkManager.findAdSense(adSenseId, listener::onError) == null) {
            return;
        }
        // Posted before loading starts, so the limit covers request plus render. Example: a render
        // timeout of 3000 fails with LOAD_TIMEOUT if no onShow arrives within 3000 ms of this
        // point; zero or less means no limit.
        if (param.getRenderTimeout() > 0) {
            MainHandler.getHandler().postDelayed(renderTimeoutTask, param.getRenderTimeout());
        }
        if (cached != null) {
            LogUtil.d(TAG, adSenseId + " use preloaded splash");
            List<Integer> sdkIds = new ArrayList<>();
            // A single-element id list keeps sdkIds aligned with the single cached splash.
            sdkIds.add(cached.sdkId);
            present(single(cached.splash), sdkIds);
            return;
        }
        CloudAdConfig.AdSense adSense = CloudSdkManager.findAdSense(adSenseId, listener::onError);
        // Two winners are requested only when double splash is enabled; the second is shown after
        // the first ends.
        newLoader(adSense, param, param.isDoubleSplashEnable() ? 2 : 1).load(new AdSenseLoader.Callback<ICloudSplash>() {
            @Override
            public void onLoaded(List<AdSenseLoader.Candidate<ICloudSplash>> winners) {
                List<ICloudSplash> ads = new ArrayList<>();
                List<Integer> sdkIds = new ArrayList<>();
                for (AdSenseLoader.Candidate<ICloudSplash> winner : winners) {
                    ads.add(winner.ad);
                    sdkIds.add(winner.slot.sdkId);
                }
                // The timeout may already have failed this load, so late winners are destroyed
                // instead of shown.
                if (finished) {
                    for (ICloudSplash ad : ads) {
                        destroy(ad);
                    }
                    return;
                }
                present(ads, sdkIds);
            }

            @Override
            public void onError(CloudError error) {
                fail(error);
            }
        });
    }

    private void present(List<ICloudSplash> ads, List<Integer> sdkIds) {
        splashes.addAll(ads);
        // Expand listeners learn up front whether a second ad follows; this is true only when two
        // ads arrived.
        if (listener instanceof SplashLoadExpandListener) {
            ((SplashLoadExpandListener) listener).onDoubleSplash(splashes.size() > 1);
        }
        // onLoad is sent for the first ad only; a second ad is announced through onSecondLoad when
        // its turn comes.
        listener.onLoad(new LoadedSplash(splashes.get(0)));
        showAt(0, sdkIds);
    }

    private void showAt(final int index, final List<Integer> sdkIds) {
        final ICloudSplash splash = splashes.get(index);
        final int sdkId = sdkIds.get(index);
        final String adSenseId = param.getAdSenseId();
        final ViewGroup skipContainer = param.getSkipContainer();
        splash.showSplash(param.getAdContainer(), skipContainer, new ICloudSplash.CloudSplashInteractionListener() {
            // Per-ad flag that stops skip and dismiss, or an error after either, from ending the
            // same ad twice; finished covers the whole loader.
            private boolean ended;

            @Override
            public void onPresent() {
                if (finished) {
                    return;
                }
                // A custom skip button is reported only when a skip container was given and this
                // ad wants a countdown.
                if (listener instanceof SplashLoadExpandListener) {
                    ((SplashLoadExpandListener) listener).onCustomSkipButton(
                            skipContainer != null && !splash.notNeedCountDown());
                }
                listener.onPresent();
            }

            @Override
            public void onShowSuccess() {
                LogUtil.d(TAG, adSenseId + " splash " + index + " show success");
            }

            @Override
            public void onShowError(String message) {
                if (finished || ended) {
                    return;
                }
                ended = true;
                LogUtil.e(TAG, adSenseId + " splash " + index + " show error: " + message);
                destroy(splash);
                // A failed first ad falls through to the second if there is one; only the last
                // ad's error fails the load.
                if (index + 1 < splashes.size()) {
                    showNext(index + 1, sdkIds);
                } else {
                    fail(CloudError.obtain(CloudErrorCode.SHOW_FAILED, "开屏展示失败：" + message));
                }
            }

            @Override
            public void onShow(View view) {
                if (finished) {
                    return;
                }
                // The first exposure of any ad cancels the render timeout; a second ad's onShow
                // only records again.
                shown = true;
                MainHandler.getHandler().removeCallbacks(renderTimeoutTask);
                // Show, click and close are recorded with this ad's channel id and its settlement
                // price.
                AdRecorder.record(adSenseId, AdRecorder.EVENT_SHOW, sdkId, splash.getSettlementPrice());
                listener.onShow();
            }

            @Override
            public void onClick(View view) {
                if (finished) {
                    return;
                }
                AdRecorder.record(adSenseId, AdRecorder.EVENT_CLICK, sdkId, splash.getSettlementPrice());
                listener.onClick();
            }

            @Override
            public void onSkip() {
                // Skip and dismiss share end, and the ended flag keeps the close recorded once
                // when both arrive.
                end();
            }

            @Override
            public void onDismiss() {
                end();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!finished && !ended) {
                    listener.onTick(millisUntilFinished);
                }
            }

            private void end() {
                if (finished || ended) {
                    return;
                }
                ended = true;
                AdRecorder.record(adSenseId, AdRecorder.EVENT_CLOSE, sdkId, splash.getSettlementPrice());
                destroy(splash);
                if (index + 1 < splashes.size()) {
                    showNext(index + 1, sdkIds);
                } else {
                    // Set before onClose so that a callback arriving during or after it does
                    // nothing.
                    finished = true;
                    MainHandler.getHandler().removeCallbacks(renderTimeoutTask);
                    listener.onClose();
                }
            }
        });
    }

    private void showNext(int index, List<Integer> sdkIds) {
        // Clears the first ad's views so the second ad renders into an empty container.
        param.getAdContainer().removeAllViews();
        if (param.getSkipContainer() != null) {
            // 第一个开屏挂在跳过按钮上的点击不再有效，由第二个开屏按需重新设置
            param.getSkipContainer().setOnClickListener(null);
        }
        if (listener instanceof SplashLoadExpandListener) {
            ((SplashLoadExpandListener) listener).onSecondLoad(new LoadedSplash(splashes.get(index)));
        }
        showAt(index, sdkIds);
    }

    private void onRenderTimeout() {
        if (!shown && !finished) {
            fail(CloudError.obtain(CloudErrorCode.LOAD_TIMEOUT, "开屏请求到曝光超过" + param.getRenderTimeout() + "毫秒"));
        }
    }

    private void fail(CloudError error) {
        if (finished) {
            return;
        }
        finished = true;
        MainHandler.getHandler().removeCallbacks(renderTimeoutTask);
        // Destroys every ad collected so far, including ones that end or onShowError already
        // destroyed; destroy catches any Throwable, so one failure does not stop the loop.
        for (ICloudSplash splash : splashes) {
            destroy(splash);
        }
        listener.onError(error);
    }

    private static AdSenseLoader<ICloudSplash> newLoader(CloudAdConfig.AdSense adSense, ISplashRequestParam param,
                                                         int winnerCount) {
        // The Activity and the expand JSON are computed once and shared by every slot's request.
        final Activity activity = param.getActivity();
        final String expandParam = expandParam(activity, param);
        // The first lambda builds each slot's load parameters from its slot id and the per-slot
        // timeout; the second adapts the channel's CloudSplashLoadListener to AdSenseLoader's
        // callback.
        return new AdSenseLoader<>(adSense, param.getRequestTimeout(), winnerCount,
                (slot, timeout) -> new CloudLoadParam(activity, slot.slotId, timeout, expandParam),
                (slot, manager, loadParam, callback) -> manager.loadSplash(loadParam,
                        new ICloudLoadManager.CloudSplashLoadListener() {
                            @Override
                            public void onLoaded(ICloudSplash splash) {
                                callback.onLoaded(splash);
                            }

                            @Override
                            public void onError(CloudError error) {
                                callback.onError(error);
                            }
                        }));
    }

    /**
     * 容器宽高（像素）换成 dp 交给渠道，倒计时 5 秒
     */
    private static String expandParam(Activity activity, ISplashRequestParam param) {
        JSONObject json = new JSONObject();
        try {
            // Pixels are divided by density and truncated toward zero, e.g. 1080 px at density 3.0
            // gives 360; a width or height of zero or less is left out of the JSON.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            if (param.getContainerWidth() > 0) {
                json.put("accepted_express_width", (int) (param.getContainerWidth() / metrics.density));
            }
            if (param.getContainerHeight() > 0) {
                json.put("accepted_express_height", (int) (param.getContainerHeight() / metrics.density));
            }
            json.put("skip_time", SKIP_TIME_SECONDS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Wraps the cached ad in a list so it goes through the same present path as fresh winners.
     */
    private static List<ICloudSplash> single(ICloudSplash splash) {
        List<ICloudSplash> list = new ArrayList<>();
        list.add(splash);
        return list;
    }

    private static void destroy(ICloudSplash splash) {
        // Catches Throwable so that a channel's failing destroy does not break the caller's
        // cleanup or display flow.
        try {
            splash.destroy();
        } catch (Throwable e) {
            LogUtil.e(TAG, "destroy splash failed: " + e);
        }
    }

    private static final class Cached {
        final ICloudSplash splash;
        final int sdkId;
        /**
         * elapsedRealtime is monotonic and counts time asleep, so wall-clock changes neither
         * expire entries nor revive them.
         */
        final long time = SystemClock.elapsedRealtime();

        Cached(ICloudSplash splash, int sdkId) {
            this.splash = splash;
            this.sdkId = sdkId;
        }

        boolean isExpired() {
            // Strictly greater, so an entry exactly 1,800,000 ms old is still usable.
            return SystemClock.elapsedRealtime() - time > CACHE_MILLIS;
        }
    }

    /**
     * Wraps the channel ad as the ISplash handed to listeners; it only holds the reference.
     */
    private static final class LoadedSplash implements ISplash {
        final ICloudSplash splash;

        LoadedSplash(ICloudSplash splash) {
            this.splash = splash;
        }
    }
}
