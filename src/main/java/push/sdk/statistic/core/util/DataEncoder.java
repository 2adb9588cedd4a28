/*
 * Turns report text into one line of Base64 over its UTF-8 bytes, e.g. "ab" becomes "YWI="; null
 * input also yields null.
 */
package push.sdk.statistic.core.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 上报数据编码：UTF-8 文本转 Base64（不换行）
 */
public class DataEncoder {

    /**
     * 空文本返回 null
     */
    public static String encode(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
