/*
 * Keeps account objects as JSON strings in a private preferences file of their own, so clear wipes
 * only this file and leaves other preferences alone.
 */
package app.main.user.manager.storage;

import app.core.base.utils.JsonUtils;
import app.core.config.util.AppContext;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录账号的本地存储，对象以 JSON 保存在单独的 SharedPreferences 文件里，退出登录时整体清空
 */
public class UserInfoStorage {

    private static final String PREFS_NAME = "user_info_storage";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, Object value) {
        if (value == null) {
            // A null value removes the key instead of storing JSON for null, so a later get sees
            // it as never saved.
            prefs().edit().remove(key).apply();
            return;
        }
        prefs().edit().putString(key, JsonUtils.toJson(value)).apply();
    }

    /**
     * 没有保存过或解析失败时返回 null
     */
    public static <T> T get(String key, Class<T> clz) {
        return JsonUtils.fromJson(prefs().getString(key, null), clz);
    }

    public static void clear() {
        // apply updates the in-memory copy at once and writes to disk in the background, so reads
        // through prefs see the empty state right away.
        prefs().edit().clear().apply();
    }
}
