/*
 * Runs one ad-slot request over its configured channel slots and delivers the best-priced ads on
 * the main thread. load posts start to the main handler; start splits slots into bids, all
 * requested at once and counted down in pendingBids, and a waterfall tried one slot at a time.
 * requestSlot admits only the first answer per slot and switches back to the main thread.
 * checkDone settles when bids and waterfall are both finished, timeoutTask settles earlier
 * otherwise, and settle ranks candidates, reports bidding results to each ad and calls the
 * Callback.
 */
package com.zalbevan.shell.sdk;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.common.util.NumberUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudAd;
import com.zalbevan.protocol.core.ICloudBidding;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个广告位的一次请求：把请求分发给配置里的各渠道代码位，比价后选出胜者。
 * <ul>
 * <li>bidding 代码位同时请求，出价取广告的实时价（getECPMLevel，分），没有时用配置价；</li>
 * <li>waterfall 代码位按配置价从高到低逐个请求，第一个成功的以配置价参与比价；</li>
 * <li>全部返回或超时后按价格从高到低取前 winnerCount 个为胜者，胜者收到 biddingSuccess
 * （settlementPrice 为自己的价，lossPrice 为紧随其后的价），其余收到 biddingFailed 并销毁；
 * 超时后才返回的广告同样按失败处理。</li>
 * </ul>
 * 所有状态都在主线程改动，结果也在主线程回调。
 */
public final class AdSenseLoader<T extends ICloudAd> {

    private static final String TAG = "AdSenseLoader";

    private static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Receives the loader's full timeout for every slot, including waterfall slots requested late,
     * not the time still left.
     */
    public interface ParamFactory {
        ICloudLoadParam create(CloudAdConfig.AdSlot slot, int timeout);
    }

    public interface Requester<T> {
        /**
         * 调用渠道加载管理器请求一个代码位，结果交给 callback（可在任意线程）
         */
        void request(CloudAdConfig.AdSlot slot, ICloudLoadManager manager, ICloudLoadParam param, SlotCallback<T> callback);
    }

    /**
     * requestSlot turns a null ad passed to onLoaded into a NO_FILL error.
     */
    public interface SlotCallback<T> {
        void onLoaded(T ad);

        void onError(CloudError error);
    }

    /**
     * Called once per start, on the main thread: either for an empty slot list or from settle.
     */
    public interface Callback<T> {
        /**
         * winners 按价格从高到低，至少一个
         */
        void onLoaded(List<Candidate<T>> winners);

        void onError(CloudError error);
    }

    public static final class Candidate<T> {
        public final CloudAdConfig.AdSlot slot;
        public final T ad;
        /**
         * Price in fen used for ranking: the ad's real-time price or the configured one, depending
         * on slot kind.
         */
        public final double price;

        Candidate(CloudAdConfig.AdSlot slot, T ad, double price) {
            this.slot = slot;
            this.ad = ad;
            this.price = price;
        }
    }

    private final CloudAdConfig.AdSense adSense;
    private final int timeout;
    private final int winnerCount;
    private final ParamFactory paramFactory;
    private final Requester<T> requester;

    private final List<Candidate<T>> candidates = new ArrayList<>();
    /**
     * Waterfall slots sorted by configured price, highest first; waterfallIndex marks the next one
     * to request.
     */
    private final List<CloudAdConfig.AdSlot> waterfall = new ArrayList<>();
    /**
     * One Runnable instance so settle can remove exactly what start posted.
     */
    private final Runnable timeoutTask = this::onTimeout;

    private Callback<T> callback;
    private int pendingBids;
    private int waterfallIndex;
    private boolean waterfallDone;
    /**
     * Set once the outcome is decided; every slot callback checks it first, so nothing after
     * settle changes the result.
     */
    private boolean settled;
    private boolean timedOut;
    /**
     * Only the latest failure is kept, and its message is appended to the final error.
     */
    private CloudError lastError;
    /**
     * Best candidate, set in settle; stays null if nothing filled, so an ad dropped later reports
     * win price "0" and channel 0.
     */
    private Candidate<T> top;

    /**
     * @param timeout 整个广告位的请求时长限制，毫秒；0 时用广告位配置，配置也没有时 5 秒
     */
    public AdSenseLoader(CloudAdConfig.AdSense adSense, int timeout, int winnerCount,
                         ParamFactory paramFactory, Requester<T> requester) {
        this.adSense = adSense;
        // Example: timeout 0 with configured 3000 gives 3000; both 0 give 5000; negatives behave
        // like 0.
        this.timeout = timeout > 0 ? timeout : (adSense.timeout > 0 ? adSense.timeout : DEFAULT_TIMEOUT);
        // Zero or negative winner counts become 1.
        this.winnerCount = Math.max(1, winnerCount);
        this.paramFactory = paramFactory;
        this.requester = requester;
    }

    public void load(Callback<T> callback) {
        MainHandler.run(() -> start(callback));
    }

    private void start(Callback<T> callback) {
        this.callback = callback;
        List<CloudAdConfig.AdSlot> bidding = new ArrayList<>();
        for (CloudAdConfig.AdSlot slot : adSense.slots) {
            if (slot.isBidding()) {
                bidding.add(slot);
            } else {
                waterfall.add(slot);
            }
        }
        // List.sort 是稳定排序，同价的代码位保持配置顺序
        Collections.sort(waterfall, (a, b) -> Double.compare(b.price, a.price));
        LogUtil.d(TAG, adSense.adSenseId + " load, bidding:" + bidding + " waterfall:" + waterfall + " timeout:" + timeout);
        // No slots: fail at once without posting the timeout; settled keeps the other paths inert.
        if (bidding.isEmpty() && waterfall.isEmpty()) {
            settled = true;
            callback.onError(CloudError.obtain(CloudErrorCode.NO_FILL, "广告位" + adSense.adSenseId + "没有配置代码位"));
            return;
        }
        // Posted before any request, so a channel that never answers still ends the load.
        MainHandler.getHandler().postDelayed(timeoutTask, timeout);
        // Set before the requests go out, so each bid answer counts down from the full total.
        pendingBids = bidding.size();
        for (final CloudAdConfig.AdSlot slot : bidding) {
            requestSlot(slot, new SlotCallback<T>() {
                @Override
                public void onLoaded(T ad) {
                    if (settled) {
                        dropLate(slot, ad);
                        return;
                    }
                    pendingBids--;
                    // A real-time price of 0 or less falls back to the configured price: ecpm
                    // "850" bids 850, ecpm "0" with config 600 bids 600.
                    double price = NumberUtil.str2Double(ad.getECPMLevel());
                    candidates.add(new Candidate<>(slot, ad, price > 0 ? price : slot.price));
                    checkDone();
                }

                @Override
                public void onError(CloudError error) {
                    if (settled) {
                        return;
                    }
                    pendingBids--;
                    lastError = error;
                    checkDone();
                }
            });
        }
        // No waterfall: mark it done at once so settling depends only on the bids.
        if (waterfall.isEmpty()) {
            waterfallDone = true;
            checkDone();
        } else {
            requestNextWaterfall();
        }
    }

    private void requestNextWaterfall() {
        if (settled) {
            return;
        }
        // Every waterfall slot failed; settle with whatever bids arrived.
        if (waterfallIndex >= waterfall.size()) {
            waterfallDone = true;
            checkDone();
            return;
        }
        // Post-increment leaves the index on the next slot if this one fails.
        final CloudAdConfig.AdSlot slot = waterfall.get(waterfallIndex++);
        requestSlot(slot, new SlotCallback<T>() {
            @Override
            public void onLoaded(T ad) {
                if (settled) {
                    dropLate(slot, ad);
                    return;
                }
                // Waterfall price prefers the configured price: config 600 with ecpm 900 gives
                // 600; ecpm is used only when config is 0 or less.
                double price = slot.price > 0 ? slot.price : NumberUtil.str2Double(ad.getECPMLevel());
                candidates.add(new Candidate<>(slot, ad, price));
                // The first fill ends the waterfall; lower-priced slots are never requested.
                waterfallDone = true;
                checkDone();
            }

            @Override
            public void onError(CloudError error) {
                if (settled) {
                    return;
                }
                lastError = error;
                requestNextWaterfall();
            }
        });
    }

    /**
     * 请求一个代码位；渠道可能在任意线程回调，也可能回调多次，这里只取第一次并切回主线程
     */
    private void requestSlot(final CloudAdConfig.AdSlot slot, final SlotCallback<T> handler) {
        // Atomic because a channel may answer from several threads; the first compareAndSet wins.
        final AtomicBoolean answered = new AtomicBoolean(false);
        SlotCallback<T> once = new SlotCallback<T>() {
            @Override
            public void onLoaded(T ad) {
                // Checked before answered, so a null ad uses up the single answer as an error.
                if (ad == null) {
                    onError(CloudError.obtain(CloudErrorCode.NO_FILL, "sdk " + slot.sdkId + " returned no ad"));
                    return;
                }
                if (!answered.compareAndSet(false, true)) {
                    // Extra ads from the same request are destroyed on the main thread and never
                    // passed on.
                    MainHandler.run(() -> destroyQuietly(ad));
                    return;
                }
                LogUtil.d(TAG, adSense.adSenseId + " slot " + slot + " loaded, ecpm:" + ad.getECPMLevel());
                MainHandler.run(() -> handler.onLoaded(ad));
            }

            @Override
            public void onError(CloudError error) {
                if (!answered.compareAndSet(false, true)) {
                    return;
                }
                LogUtil.d(TAG, adSense.adSenseId + " slot " + slot + " failed: " + error);
                MainHandler.run(() -> handler.onError(error));
            }
        };
        ICloudLoadManager manager = SdkRegistry.getLoadManager(slot.sdkId);
        // No manager for this sdkId: report an error through once so bids still count down and the
        // waterfall moves on.
        if (manager == null) {
            once.onError(CloudError.obtain(CloudErrorCode.NO_FILL, "sdk " + slot.sdkId + " is not ready"));
            return;
        }
        try {
            // Exceptions from paramFactory or requester become an error through once; if the
            // channel already answered, once drops it.
            requester.request(slot, manager, paramFactory.create(slot, timeout), once);
        } catch (Throwable e) {
            once.onError(CloudError.obtain(-10000, "sdk " + slot.sdkId + " request exception: " + e));
        }
    }

    private void checkDone() {
        if (!settled && pendingBids <= 0 && waterfallDone) {
            settle();
        }
    }

    private void onTimeout() {
        if (!settled) {
            LogUtil.d(TAG, adSense.adSenseId + " timeout after " + timeout + "ms, candidates:" + candidates.size());
            timedOut = true;
            // Settles with what has arrived; timedOut only selects the timeout error when nothing
            // filled.
            settle();
        }
    }

    private void settle() {
        settled = true;
        MainHandler.getHandler().removeCallbacks(timeoutTask);
        if (candidates.isEmpty()) {
            // Example: a last error with message "no fill" adds a full-width comma plus "no fill";
            // with none, nothing is added.
            String reason = lastError == null ? "" : "，" + lastError.getMessage();
            callback.onError(timedOut
                    ? CloudError.obtain(CloudErrorCode.LOAD_TIMEOUT, "广告位" + adSense.adSenseId + "请求超时" + reason)
                    : CloudError.obtain(CloudErrorCode.NO_FILL, "广告位" + adSense.adSenseId + "无广告填充" + reason));
            return;
        }
        // Highest price first; equal prices keep arrival order because the sort is stable.
        Collections.sort(candidates, (a, b) -> Double.compare(b.price, a.price));
        top = candidates.get(0);
        // Example: prices 900, 720, 500 with winnerCount 2: 900 gets loss price 720, 720 gets loss
        // price 500, and 500 receives biddingFailed with win price 900 and is destroyed.
        int count = Math.min(winnerCount, candidates.size());
        List<Candidate<T>> winners = new ArrayList<>(candidates.subList(0, count));
        for (int i = 0; i < candidates.size(); i++) {
            Candidate<T> candidate = candidates.get(i);
            if (i < count) {
                Candidate<T> next = i + 1 < candidates.size() ? candidates.get(i + 1) : null;
                Map<String, Object> info = new HashMap<>();
                info.put(ICloudBidding.KEY_SETTLEMENT_PRICE, formatPrice(candidate.price));
                // For the last candidate in the list, loss price equals its own price and loss
                // channel is 0, so a lone 720 gets "720" for both.
                info.put(ICloudBidding.KEY_LOSS_PRICE, formatPrice(next == null ? candidate.price : next.price));
                info.put(ICloudBidding.KEY_LOSS_CHANNEL, next == null ? 0 : next.slot.sdkId);
                // Adapter exceptions are logged so the other candidates and the callback still
                // run.
                try {
                    candidate.ad.biddingSuccess(info);
                } catch (Throwable e) {
                    LogUtil.e(TAG, "biddingSuccess of sdk " + candidate.slot.sdkId + " failed: " + e);
                }
            } else {
                notifyLoss(candidate.ad, ICloudBidding.LOSS_CODE_LOW_PRICE);
                destroyQuietly(candidate.ad);
            }
        }
        LogUtil.d(TAG, adSense.adSenseId + " winner " + top.slot + " price " + formatPrice(top.price));
        // winners is a copy of the sublist, and its ads are not destroyed here; the callback
        // receives them.
        callback.onLoaded(winners);
    }

    /**
     * An ad arriving after settle gets the timeout loss code and is destroyed, whether or not the
     * loader filled.
     */
    private void dropLate(CloudAdConfig.AdSlot slot, T ad) {
        LogUtil.d(TAG, adSense.adSenseId + " slot " + slot + " returned after settle, dropped");
        notifyLoss(ad, ICloudBidding.LOSS_CODE_TIMEOUT);
        destroyQuietly(ad);
    }

    private void notifyLoss(T ad, int code) {
        Map<String, Object> info = new HashMap<>();
        info.put(ICloudBidding.KEY_WIN_PRICE, top == null ? "0" : formatPrice(top.price));
        info.put(ICloudBidding.KEY_WIN_CHANNEL, top == null ? 0 : top.slot.sdkId);
        info.put(ICloudBidding.KEY_CODE, code);
        try {
            ad.biddingFailed(info);
        } catch (Throwable e) {
            LogUtil.e(TAG, "biddingFailed failed: " + e);
        }
    }

    /**
     * Swallows and logs exceptions from an adapter's destroy.
     */
    static void destroyQuietly(ICloudAd ad) {
        try {
            ad.destroy();
        } catch (Throwable e) {
            LogUtil.e(TAG, "destroy failed: " + e);
        }
    }

    /**
     * 分为单位的价格写成字符串，整数价不带小数点，如 720.0 -> "720"
     */
    static String formatPrice(double price) {
        // Example: 850.5 gives "850.5"; infinities skip the long cast, and NaN fails the equality,
        // both falling to String.valueOf.
        if (price == Math.rint(price) && !Double.isInfinite(price)) {
            return String.valueOf((long) price);
        }
        return String.valueOf(price);
    }
}
