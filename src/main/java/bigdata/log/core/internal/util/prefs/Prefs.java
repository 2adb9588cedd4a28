/*
 * Wraps a named private SharedPreferences file.
 */
package bigdata.log.core.internal.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字取的 SharedPreferences；没有 Context 时读返回默认值、写不做事
 */
public class Prefs {

    private final SharedPreferences prefs;

    private Prefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Prefs get(Context context, String name) {
        // With a null context the wrapped store stays null, so reads return their default and
        // writes are dropped.
        return new Prefs(context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public long getLong(String key, long defValue) {
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            // apply writes asynchronously, so a read straight after still sees the new value in
            // memory.
            prefs.edit().putLong(key, value).apply();
        }
    }
}
