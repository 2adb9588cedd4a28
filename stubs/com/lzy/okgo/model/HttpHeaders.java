// Stand-in for OkGo (com.lzy.net:okgo, not served): request headers, kept in insertion order.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Insertion-ordered headers; a null key or value is skipped, and merged keys overwrite existing
 * ones.
 */
public class HttpHeaders {
    public static final String HEAD_KEY_RANGE = "Range";
    public static final String HEAD_KEY_CONTENT_DISPOSITION = "Content-Disposition";

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null && headers.headersMap != null && !headers.headersMap.isEmpty()) {
            headersMap.putAll(headers.headersMap);
        }
    }
}
