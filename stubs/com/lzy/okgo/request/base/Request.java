// Stand-in for OkGo (com.lzy.net:okgo, not served): one HTTP request with its url, params and headers, run synchronously on okhttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Response;

/**
 * T is the type the response becomes (File for a download), R the concrete request type, so that
 * setters can return it. The global headers, params and retry count of OkGo are taken when the
 * request is made.
 */
public abstract class Request<T, R extends Request> {
    protected String url;
    protected String baseUrl;
    protected int retryCount;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        baseUrl = url;
        OkGo go = OkGo.getInstance();
        if (go.getCommonHeaders() != null) headers.put(go.getCommonHeaders());
        if (go.getCommonParams() != null) params.put(go.getCommonParams());
        retryCount = go.getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    protected abstract okhttp3.Request generateRequest();

    /**
     * Runs the request on the calling thread. A timeout is retried up to retryCount times; the
     * caller owns the returned response and must close it.
     */
    public Response execute() throws IOException {
        okhttp3.Request request = generateRequest();
        int currentRetryCount = 0;
        while (true) {
            try {
                return OkGo.getInstance().getOkHttpClient().newCall(request).execute();
            } catch (SocketTimeoutException e) {
                if (currentRetryCount >= retryCount) throw e;
                currentRetryCount++;
            }
        }
    }
}
