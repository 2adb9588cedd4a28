package app.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import app.core.config.context.AppContextHolder;

/**
 * 默认键值存储（MMKV不可用，由SharedPreferences承担），Map以JSON字符串保存
 */
public class MmkvFactory {

    /**
     * The id MMKV gives its default instance, used here as the preference file name.
     */
    private static final String DEFAULT_STORE_NAME = "mmkv.default";

    private static final Gson GSON = new Gson();

    private MmkvFactory() {
    }

    private static SharedPreferences getDefaultStore() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences(DEFAULT_STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null map removes the key.
     */
    public static void putMap(String key, HashMap<String, String> map) {
        SharedPreferences store = getDefaultStore();
        if (store == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (map == null) {
            store.edit().remove(key).apply();
        } else {
            store.edit().putString(key, GSON.toJson(map)).apply();
        }
    }

    /**
     * Never null: a missing or unreadable value gives a new empty map the caller may fill.
     */
    public static HashMap<String, String> getMap(String key) {
        SharedPreferences store = getDefaultStore();
        if (store == null || TextUtils.isEmpty(key)) {
            return new HashMap<>();
        }
        String json = store.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            HashMap<String, String> map = GSON.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            return map != null ? map : new HashMap<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * The MMKV instance with the given id; null while there is no context or for an empty id.
     */
    public static MMKV getMmkv(String mmapId) {
        Context context = AppContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(mmapId)) {
            return null;
        }
        MMKV.initialize(context);
        return MMKV.mmkvWithID(mmapId);
    }
}
