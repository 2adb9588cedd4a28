/*
 * Provides the life-index knowledge list, which loads over the network at most once per seven-day
 * cache window and otherwise comes from a local cache. loadKnowledges decides between
 * fetchAndCacheKnowledges and loadFromLocal from the connection state and the timestamp saved with
 * the last good fetch. loadKnowledgesSingle wraps that synchronous call in an RxJava Single that
 * fails with DTONullException when nothing is available.
 */
package app.weather.lifeindex.util;

import app.core.common.utils.CollectionUtils;
import app.base.common.utils.NetworkUtils;
import app.base.common.storage.prefs.PreferenceStore;

import android.content.Context;

import app.request.api.RequestApiFactory;
import app.storage.cache.KeyValueCache;

import com.melvinex.core.adapter.rxjava.DTONullException;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.lifeindex.dto.DTOLivingIndexKnowledge;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 生活指数知识数据获取仓库类
 */
public class LivingIndexKnowledgeRepository {
    private static final String TAG = "OooO0o";
    private static final String KEY_CONTENT = "living_index_knowledge_content";
    private static final String KEY_UPDATE_TIME = "living_index_knowledge_update_time_millis";
    // 缓存天数,单位: 天
    private static final int CACHE_DAYS = 7;

    /**
     * Returns the same list as loadKnowledges but with a raw List type.
     */
    public static List getKnowledges(Context context) {
        return loadKnowledges(context);
    }

    /**
     * 通过网络加载并保存
     */
    private static List<DTOLivingIndexKnowledge> fetchAndCacheKnowledges() {
        Trace.d(TAG, "fetchAndSaveKnowledges");
        List<DTOLivingIndexKnowledge> dtoKnowledges = null;
        try {
            // This is a blocking HTTP call, and any failure is printed and leaves the result null.
            dtoKnowledges = (List) RequestApiFactory.createRequestApi().getLivingIndexKnowledges().execute()
                    .body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache and its timestamp are written only for a non-empty result. A failed or empty
        // fetch keeps the old timestamp, so the cache stays stale and the next call tries the
        // network again.
        if (CollectionUtils.isNotEmpty(dtoKnowledges)) {
            KeyValueCache.putObject(KEY_CONTENT, dtoKnowledges);
            PreferenceStore.getInstance()
                           .saveLong(KEY_UPDATE_TIME, System.currentTimeMillis());
        }
        return dtoKnowledges;
    }

    /**
     * 从本地获取知识
     */
    private static List<DTOLivingIndexKnowledge> loadFromLocal() {
        Trace.d(TAG, "getFromLocal");
        return KeyValueCache.getList(KEY_CONTENT, DTOLivingIndexKnowledge.class);
    }

    private static List<DTOLivingIndexKnowledge> loadKnowledges(Context context) {
        Trace.d(TAG, "getKnowledges");
        List<DTOLivingIndexKnowledge> dtoKnowledges = null;

        final boolean connected = NetworkUtils.isConnected(context);
        final boolean fresh = isCacheFresh();
        // The network is used only when the device is connected and the cache is older than seven
        // days.
        if (connected && !fresh) {
            dtoKnowledges = fetchAndCacheKnowledges();
        }

        // A failed, empty or skipped fetch falls back to the cached list, which may itself be
        // null.
        if (!CollectionUtils.isNotEmpty(dtoKnowledges)) {
            dtoKnowledges = loadFromLocal();
        }
        return dtoKnowledges;
    }

    /**
     * 缓存是否有效
     */
    private static boolean isCacheFresh() {
        long lastUpdateTime = PreferenceStore.getInstance().getLong(KEY_UPDATE_TIME);
        long newAppUpdatePeriod = TimeUnit.DAYS.toMillis(CACHE_DAYS);
        // abs makes a timestamp in the future count as fresh only if it is under seven days ahead.
        // A clock set back by eight days therefore forces a refetch.
        return Math.abs(System.currentTimeMillis() - lastUpdateTime) < newAppUpdatePeriod;
    }

    /**
     * 加载生活指数知识数据
     */
    public static Single<List<DTOLivingIndexKnowledge>> loadKnowledgesSingle(final Context context) {
        // The whole lookup, including any blocking network call, runs on whichever scheduler the
        // subscriber uses.
        return Single.create(new SingleOnSubscribe<List<DTOLivingIndexKnowledge>>() {
            @Override
            public void subscribe(SingleEmitter<List<DTOLivingIndexKnowledge>> emitter) {
                List<DTOLivingIndexKnowledge> knowledges = getKnowledges(context);
                // An empty list still succeeds, and only a null result becomes a DTONullException
                // error.
                if (knowledges != null) {
                    emitter.onSuccess(knowledges);
                } else {
                    emitter.onError(new DTONullException());
                }
            }
        });
    }
}
