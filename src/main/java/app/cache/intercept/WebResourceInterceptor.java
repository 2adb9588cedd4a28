package app.cache.intercept;

import app.cache.resource.ResourceUrlUtils;
import app.cache.util.LogUtils;
import app.h5.offline.SdkInitializer;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdetix.fasth5.internal.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

public class WebResourceInterceptor {
    /**
     * Returns null so the WebView loads the URL itself; only URLs with a cache path reach the
     * interceptor chain.
     */
    public static WebResourceResponse interceptRequest(WebView webView, String url) {
        //等待SDK初始化完毕
        try {
            // Blocks the calling thread until initLatch is released; an interrupt is only printed
            // and the init checks below still decide.
            SdkInitializer.initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //这里必须保证已经初始化，没有初始化完成，就不继续执行
            if (SdkInitializer.isInitialized() && !SdkInitializer.initFailed) {
            //检测是否在清单列表中
            String cachePath = ResourceUrlUtils.getCachePath(url);
            if (TextUtils.isEmpty(cachePath)) {
                return null;
            }
            LogUtils.logInfo("资源在缓存配置中，开始进行拦截请求" + url);
            List<Interceptor> interceptors = new ArrayList<>();
            // Order matters: the cached copy is tried first, and the download runs only when the
            // cache yields nothing.
            interceptors.add(new CachedResponseInterceptor());
            interceptors.add(new OnlineResourceInterceptor());
            return new InterceptChain(url, cachePath, interceptors).proceed();
        } else {
            return null;
        }
    }
}
