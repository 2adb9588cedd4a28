/*
 * Records disaster identifiers so that the same disaster is treated as already seen for three days
 * after it is marked. The identifiers live in one map from identifier to expiry time in
 * milliseconds, stored under KEY in the key-value cache. markDisaster adds or refreshes an entry,
 * isAvailable checks one identifier and drops it if it has expired, and clearExpired removes every
 * stale entry. Each change writes the whole map back under KEY.
 */
package app.urls;

import app.storage.cache.KeyValueCache;
import app.core.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @desc : 灾情标识需要持久化保存
 */
public class DisasterKeyCache {

    //使用缓存中心保存
    public static final String KEY = "disaster_unique_key_cache_key";

    /**
     * 判断灾情标识是否可用
     */
    public static boolean isAvailable(String disasterUniqueKey) {
        // A null or empty identifier is never available, and markDisaster ignores it the same way.
        if (!StringUtils.isNotEmpty(disasterUniqueKey)) {
            return false;
        }
        Map<String, Long> cache = getCache();
        // A null map means nothing has been stored yet, so every non-empty identifier counts as
        // available.
        if (cache == null) {
            return true;
        }
        if (cache.containsKey(disasterUniqueKey)) {
            //缓存中存在-》判断是否过期
            if (cache.get(disasterUniqueKey) < System.currentTimeMillis()) {
                //过期->清除当前灾情->返回true
                cache.remove(disasterUniqueKey);
                // The map is written back so the removed entry is gone from storage as well. For
                // example, an entry marked with expiry T+3d and checked at T+4d is removed and
                // reported as available.
                KeyValueCache.putObject(KEY, cache);
                return true;
            }
            //没过期->返回false
            return false;
        }
        return true;
    }

    /**
     * Reads the stored map with Long expiry values; it can be null, and every caller checks for
     * that.
     */
    public static Map<String, Long> getCache() {
        return KeyValueCache.getMap(KEY, Long.class);
    }

    /**
     * 保存灾情，有效期为3天
     */
    public static void markDisaster(String disasterUniqueKey) {
        if (!StringUtils.isNotEmpty(disasterUniqueKey)) {
            return;
        }
        Map<String, Long> cache = getCache();
        if (cache == null) {
            cache = new HashMap<>();
        }
        // Re-marking an identifier overwrites its expiry. For example, marking at 1,000 ms stores
        // 1,000 + 259,200,000 = 259,201,000.
        cache.put(disasterUniqueKey, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3));
        KeyValueCache.putObject(KEY, cache);
    }

    /**
     * 清理过期的灾情缓存Key
     * 功能说明：遍历缓存中的所有灾情Key，删除已过期的条目（规定有效期为3天）
     */
    public static void clearExpired() {
        // 从缓存中获取所有灾情Key及过期时间的映射关系
        Map<String, Long> cache = getCache();
        // With nothing to sweep, the method returns before any write to the cache.
        if (cache == null || cache.size() == 0) {
            return;
        }
        // 遍历缓存的所有条目
        Iterator<Map.Entry<String, Long>> iterator = cache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            // 判断Key是否已过期（规定有效期为3天）
            if (entry.getValue() < System.currentTimeMillis()) {
                // 删除过期的灾情Key
                iterator.remove();
            }
        }
        // 将删除过期条目后的新Map缓存到本地
        KeyValueCache.putObject(KEY, cache);
    }
}
