/*
 * Appends query parameters while keeping any fragment at the end, reads one decoded parameter
 * through android.net.Uri, and compares two links by scheme, host and path only.
 */
package app.base.common.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 链接参数工具类
 */
public class UrlUtils {

    /**
     * 在链接末尾（# 之前）追加 key=value，value 会做 URL 编码；链接或 key 为空时原样返回
     */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String fragment = "";
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex >= 0) {
            fragment = url.substring(fragmentIndex);
            url = url.substring(0, fragmentIndex);
        }
        StringBuilder builder = new StringBuilder(url);
        // Picks the separator: "?" when there is no query yet, "&" after an existing pair, and
        // none when the link already ends with "?" or "&". A parameter with the same key is not
        // replaced, so repeated calls add duplicates.
        if (url.indexOf('?') < 0) {
            builder.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append('&');
        }
        // Example: "a.com/p?x=1#top" with key "k" and value "v w" becomes
        // "a.com/p?x=1&k=v%20w#top", and a null value gives "k=".
        builder.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));
        return builder.append(fragment).toString();
    }

    public static String addQueryParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /**
     * 取链接中的参数值，没有该参数或链接无法解析时返回 null
     */
    public static String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 忽略参数与锚点，比较协议、域名和路径（末尾的 / 不计）
     */
    public static boolean isSameUrl(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return false;
        }
        return TextUtils.equals(stripQuery(first), stripQuery(second));
    }

    private static String stripQuery(String url) {
        String result = url.trim();
        int end = result.length();
        int queryIndex = result.indexOf('?');
        if (queryIndex >= 0) {
            end = queryIndex;
        }
        int fragmentIndex = result.indexOf('#');
        // A "#" before the first "?" ends the path there, because everything after it is fragment.
        if (fragmentIndex >= 0 && fragmentIndex < end) {
            end = fragmentIndex;
        }
        result = result.substring(0, end);
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
