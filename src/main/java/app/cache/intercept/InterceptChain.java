package app.cache.intercept;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.internal.intercept.Interceptor;

import java.util.List;

public class InterceptChain {
    public String cachePath;
    public String url;
    public List<Interceptor> interceptors;

    public InterceptChain(String url, String cachePath, List<Interceptor> interceptors) {
        this.url = url;
        this.interceptors = interceptors;
        this.cachePath = cachePath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Starts at -1 so the first proceed() advances to 0. Each call only moves forward, so one
     * chain serves a single request.
     */
    public int index = -1;

    public WebResourceResponse proceed() {
        // Past the last interceptor, or with no list, the result is null, meaning no interception.
        if (interceptors != null && ++index < interceptors.size()) {
            return interceptors.get(index).intercept(this);
        } else {
            return null;
        }
    }

}
