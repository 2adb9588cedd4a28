package app.cache.intercept;

import app.cache.CacheManager;
import app.h5.offline.WebSource;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.internal.intercept.Interceptor;

/**
 * First link in the chain: serves a stored WebSource when one exists, otherwise passes the request
 * on to the next interceptor.
 */
public class CachedResponseInterceptor implements Interceptor {
    @Override
    public WebResourceResponse intercept(InterceptChain chain) {
        if (chain == null) {
            return null;
        }
        if (CacheManager.hasWebSource(chain.getUrl(), chain.getCachePath())) {
            WebSource webSource = CacheManager.getWebSource(chain.getUrl(), chain.getCachePath());
            if (webSource != null) {
                return webSource.toWebResourceResponse();
            }
        }
        return chain.proceed();
    }
}
