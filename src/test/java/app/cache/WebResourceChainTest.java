/*
 * Runs web resource requests through an InterceptChain made of a cached-response interceptor
 * followed by an online one. An uncached CSS file is fetched from a MockWebServer and stored under
 * the MD5 key of its URL. After the server shuts down, the same request is answered from the cache
 * while the server's request count stays at one. A URL that was never cached gives null.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import app.cache.intercept.CachedResponseInterceptor;
import app.cache.intercept.InterceptChain;
import app.cache.intercept.OnlineResourceInterceptor;
import app.core.config.util.AppContext;

import com.galdetix.fasth5.internal.intercept.Interceptor;
import com.statistic2345.util.encrypt.WlbMd5Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebResourceChainTest {

    /**
     * Builds a new mutable list for every chain, with the cached interceptor first and the online
     * one second.
     */
    private static List<Interceptor> chain() {
        return new ArrayList<>(Arrays.asList(new CachedResponseInterceptor(), new OnlineResourceInterceptor()));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in 1 KB blocks until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    @Test
    public void anUncachedResourceIsFetchedOnceAndThenServedOffline() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        CacheManager.init(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/css").setBody("body{color:#333}"));
        server.start();
        String url = server.url("/h5/weather/main.css").toString();
        // The cache key is the MD5 of the full URL, so it includes the mock server's port.
        String key = WlbMd5Utils.md5String(url);

        WebResourceResponse online = new InterceptChain(url, key, chain()).proceed();
        assertEquals("text/css", online.getMimeType());
        assertEquals("body{color:#333}", read(online.getData()));
        assertTrue(CacheManager.hasWebSource(url, key));
        server.shutdown();

        WebResourceResponse offline = new InterceptChain(url, key, chain()).proceed();
        assertEquals("body{color:#333}", read(offline.getData()));
        // Still one request: the second answer came from the cache, because the server was already
        // shut down.
        assertEquals(1, server.getRequestCount());
        String missing = url.replace("main.css", "other.css");
        // With the server down and no cached copy, the chain returns null.
        assertNull(new InterceptChain(missing, WlbMd5Utils.md5String(missing), chain()).proceed());
    }
}
