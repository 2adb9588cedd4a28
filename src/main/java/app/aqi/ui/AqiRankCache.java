/*
 * Serves national and USA AQI rank lists from a key-value cache with a 30 minute lifetime, falling
 * back to a blocking network request. Each list has a content key and an update-time preference. A
 * fetch writes both only when the response holds entries, and a cache read returns content only
 * while that time is fresh. getRanks chains cache and network for the national list; the USA list
 * offers read and fetch separately, leaving the choice to the caller.
 */
package app.aqi.ui;

import app.request.api.RequestApiFactory;
import app.storage.cache.KeyValueCache;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.CollectionUtils;

import androidx.annotation.Nullable;

import com.melvinex.core.utils.Trace;
import com.zalrevio.data.remote.model.DTOAqiRank;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class AqiRankCache {
    // Cached ranks stay valid for this long after the last successful fetch.
    private static final long   cacheDurationMs = TimeUnit.MINUTES.toMillis(30);
    private static final String logTag          = "OooO";

    public static List<DTOAqiRank> getRanks() {
        List<DTOAqiRank> ranks = getChnRankFromCache();
        // An expired or empty cache falls through to the network, so this call can block.
        if (CollectionUtils.isEmpty(ranks)) { return fetchChnRankFromNet(); }
        return ranks;
    }

    @Nullable
    public static List<DTOAqiRank> getChnRankFromCache() {
        if (isChnRankCacheValid()) { return KeyValueCache.getList("aqi_chn_rank_content_cache", DTOAqiRank.class); }
        return null;
    }

    public static List<DTOAqiRank> fetchChnRankFromNet() {
        List<DTOAqiRank> ranks = null;
        try {
            // execute() runs the request synchronously on the calling thread, so callers must stay
            // off the main thread; Retrofit's body() is null for a non-success response.
            Response<List<DTOAqiRank>> response = RequestApiFactory.createRequestApi().getChnAqiRank().execute();
            ranks = response.body();
        } catch (Exception e) {
            Trace.error(logTag, "getChnAqiRankByNet occur error", e);
        }

        // A null or empty result leaves the earlier content and time untouched; the content is
        // written before the time that marks it fresh.
        if (!CollectionUtils.isEmpty(ranks)) {
            KeyValueCache.putObject("aqi_chn_rank_content_cache", ranks);
            PreferenceStore.getInstance().saveLong("aqi_chn_rank_update_time", System.currentTimeMillis());
        }
        return ranks;
    }

    public static long getChnRankUpdateTime() {
        return PreferenceStore.getInstance().getLong("aqi_chn_rank_update_time");
    }

    public static List<DTOAqiRank> fetchUsaRankFromNet() {
        List<DTOAqiRank> ranks = null;
        try {
            Response<List<DTOAqiRank>> response = RequestApiFactory.createRequestApi().getUsaAqiRank().execute();
            ranks = response.body();
        } catch (Exception e) {
            Trace.error(logTag, "getUsaAqiRankByNet occur error", e);
        }
        // Same rule as the national fetch: only a non-empty result refreshes the content and its
        // time.
        if (!CollectionUtils.isEmpty(ranks)) {
            KeyValueCache.putObject("aqi_usa_rank_content_cache", ranks);
            PreferenceStore.getInstance().saveLong("aqi_usa_rank_update_time", System.currentTimeMillis());
        }
        return ranks;
    }

    @Nullable
    public static List<DTOAqiRank> getUsaRankFromCache() {
        if (isUsaRankCacheValid()) { return KeyValueCache.getList("aqi_usa_rank_content_cache", DTOAqiRank.class); }
        return null;
    }

    private static boolean isChnRankCacheValid() {
        long updateTime = PreferenceStore.getInstance().getLong("aqi_chn_rank_update_time");
        // Example: saved 20 minutes ago gives 20 < 30, so the cache is valid; at 31 minutes it
        // fails and the read returns null. Math.abs also accepts a time up to 30 minutes ahead, as
        // after the device clock moves back.
        return Math.abs(System.currentTimeMillis() - updateTime) < cacheDurationMs;
    }

    private static boolean isUsaRankCacheValid() {
        long updateTime = PreferenceStore.getInstance().getLong("aqi_usa_rank_update_time");
        return Math.abs(System.currentTimeMillis() - updateTime) < cacheDurationMs;
    }
}
