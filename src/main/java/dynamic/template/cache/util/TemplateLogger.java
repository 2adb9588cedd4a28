/*
 * Debug logging for dynamic templates.
 */
package dynamic.template.cache.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 动态模板日志，统一加 DynamicTemplate- 前缀
 */
public class TemplateLogger {

    private static final String TAG = "DynamicTemplate-";

    public static void log(String tag, String msg) {
        // Empty messages are dropped; the tag is appended to the prefix, so "Cache" logs under
        // "DynamicTemplate-Cache".
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.d(TAG + tag, msg);
    }
}
