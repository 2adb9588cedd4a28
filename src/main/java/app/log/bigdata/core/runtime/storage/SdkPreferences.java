/*
 * Wraps the app-private SharedPreferences file named by NAME for the log SDK, reading and writing
 * booleans and IJsonAble objects stored as Gson JSON strings. A null Context yields a wrapper with
 * no backing file, so every read returns its default or null and every write does nothing.
 */
package app.log.bigdata.core.runtime.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.google.gson.Gson;

/**
 * 日志 SDK 的本地配置存储（SharedPreferences "log2345_sdk"）；IJsonAble 对象按字段存成 JSON
 */
public class SdkPreferences {

    private static final String NAME = "log2345_sdk";
    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;

    private SdkPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SdkPreferences of(Context context) {
        // A null context is accepted: prefs stays null, and the null check in each method then
        // turns the instance into a no-op.
        return new SdkPreferences(context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void putJsonAbleObject(String key, IJsonAble object) {
        if (prefs != null) {
            // A null object writes a null string, which getJsonAbleObject then reads as absent and
            // answers with null.
            prefs.edit().putString(key, object == null ? null : GSON.toJson(object)).apply();
        }
    }

    /**
     * 没存过或内容有误时返回 null
     */
    public <T extends IJsonAble> T getJsonAbleObject(String key, Class<T> clazz) {
        String json = prefs == null ? null : prefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson throws on malformed JSON or a shape that does not fit clazz; catching it makes a
        // bad stored value read the same as a missing one.
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
