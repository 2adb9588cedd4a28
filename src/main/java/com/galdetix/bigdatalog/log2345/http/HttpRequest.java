/*
 * Describes one form-urlencoded HTTP request assembled through Builder and run by handing it to
 * the shared HttpExecutor in execute(). The executor reads the URL, method, headers, content type
 * and the body that getBody encodes from the params. Builder collects headers and params into
 * maps, and any call to addParams switches the method to POST. The built request holds the
 * Builder's own map objects, not copies, so later changes through the Builder are seen by the
 * request.
 */
package com.galdetix.bigdatalog.log2345.http;

import app.log.bigdata.core.http.HttpResponse;
import app.log.bigdata.core.http.executor.HttpExecutor;
import app.core.common.utils.CollectionUtils;
import app.cache.util.LogUtils;
import app.core.common.utils.StringUtils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {

    private static final String TAG = "HttpRequest";

    public static class Builder {

        public String url;

        /**
         * Starts as Method.GET (0); only addParams changes it.
         */
        public int method = 0;

        public String charset = "UTF-8";

        public Map<String, String> headers;

        public Map<String, String> params;

        public Builder(){
            headers = new HashMap<>();
            params = new HashMap<>();
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        /**
         * Only maps that CollectionUtils reports as non-empty are merged; a key already present is
         * overwritten by the new value.
         */
        public Builder addHeaders(Map<String, String> headers) {
            if (CollectionUtils.isNotEmpty(headers)) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            // Set before the emptiness check, so addParams with a null or empty map still gives a
            // POST whose getBody returns null.
            this.method = Method.POST;
            if (CollectionUtils.isNotEmpty(params)) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * The URL is the only field checked; a null or empty URL throws IllegalArgumentException.
         */
        public HttpRequest build() {
            if (TextUtils.isEmpty(this.url)) {
                throw new IllegalArgumentException("url can not be empty");
            }

            return new HttpRequest(this);
        }
    }

    /**
     * Supported request methods.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final String charset;

    private final String url;

    private final int method;

    private final Map<String, String> headers;

    private final Map<String, String> params;

    private String getCharset() {
        return charset;
    }

    /**
     * Each entry with a non-null key and value becomes key=value& with both parts URL-encoded in
     * the given charset, so {a: "1 2"} gives "a=1+2&" including the trailing '&'. Entries with a
     * null key or value are skipped with a warning, and an unsupported charset name makes the
     * whole body null.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                } else {
                    LogUtils.tag(TAG).warn("params key or value can not be null");
                }
            }

            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            LogUtils.tag(TAG).error(uee, "Encoding not supported: %s",
                    paramsEncoding);
            return null;
        }
    }

    private Map<String, String> getParams() {
        return params;
    }

    private String getMethodName() {
        switch (method) {
            case Method.GET:
                return "GET";
            case Method.POST:
                return "POST";
            default:
                return "Unknown";
        }
    }

    public HttpResponse execute() {
        return HttpExecutor.getInstance().execute(this);
    }

    /**
     * No params means no body, so a plain GET normally sends null here.
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParams(params, getCharset());
        }

        return null;
    }

    /**
     * Names the same charset that getBody uses for encoding, so setCharset changes both together.
     */
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Only the method name and URL are printed; headers and params are left out.
        return StringUtils.format("HttpRequest{method=%s,url=%s}", getMethodName(), url);
    }

    /**
     * The map fields receive the Builder's map references directly.
     */
    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.params = builder.params;
        this.charset = builder.charset;
    }
}
