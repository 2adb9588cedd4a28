/*
 * Stores objects as JSON strings in a private SharedPreferences file, writing asynchronously with
 * apply and reading back through JsonUtils.fromJson.
 */
package app.core.common.cache.sp;

import app.core.base.utils.JsonUtils;
import app.core.config.util.AppContext;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 JSON 保存对象的 SharedPreferences 缓存
 */
public class SpCache {

    private static final String PREFS_NAME = "sp_object_cache";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        // A null value removes the key, so a later get returns null.
        if (value == null) {
            prefs().edit().remove(key).apply();
            return;
        }
        // If serialization fails toJson gives null, and putString with null also removes the key.
        prefs().edit().putString(key, JsonUtils.toJson(value)).apply();
    }

    /**
     * 没有缓存或解析失败时返回 null
     */
    public static <T> T get(String key, Class<T> clz) {
        return JsonUtils.fromJson(prefs().getString(key, null), clz);
    }
}
