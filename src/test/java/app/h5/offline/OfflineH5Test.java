/*
 * Checks that an offline H5 package is loaded at startup and served from its cache. After
 * FastH5ConfigHelper.init, the test waits for SdkInitializer to report ready. It then preloads a
 * page into a WebView taken from WebViewPool. Next it opens the same URL through PageRouter, which
 * starts WebViewActivity. The page's WebViewClient must answer package files from the unpacked
 * cache and return null for other URLs. Destroying the page must put its WebView back in the
 * pool's queue with text zoom reset to 100. The pool singleton is the state that preload, page and
 * teardown share.
 */
package app.h5.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.routing.PageRouter;
import app.weather.settings.FastH5ConfigHelper;

import com.zalrevio.R;
import com.zalrevio.module.browser.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfflineH5Test {

    /**
     * Every URL in the test is built on this prefix, so the intercepted paths are relative to the
     * package root.
     */
    private static final String BASE = "https://h5.weather.example/h5/gold/";

    /** The whole of a served page, as text. */
    public static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void theAssetPackageIsPreloadedAndItsPagesAreServedFromTheCacheWithoutNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FastH5ConfigHelper.init(app);
        // Init finishes asynchronously. Each round moves the looper 100 ms ahead and sleeps 20 ms
        // of real time, for up to 100 rounds. The assertion below reports a timeout.
        for (int i = 0; i < 100 && !SdkInitializer.isInitialized(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(SdkInitializer.isInitialized());

        WebPreloader.preload(app, BASE + "calendar.html");
        // Takes the first key of inUseViews as the preloaded view; the URL assertion confirms that
        // it is.
        WebView preloaded = WebViewPool.getInstance().inUseViews.keySet().iterator().next();
        assertEquals(BASE + "calendar.html", shadowOf(preloaded).getLastLoadedUrl());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageRouter.openWebPage(host, BASE + "calendar.html");
        // Under Robolectric the started activity is only recorded. The test builds it from the
        // captured intent with a controller so it can destroy the page later.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WebViewActivity> pageController = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        WebViewActivity page = pageController.get();
        // Idling runs the load that the activity posts, before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(BASE + "calendar.html", shadowOf(webView).getLastLoadedUrl());

        // The host does not resolve: what the page gets comes from the unpacked package.
        WebResourceResponse html = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, BASE + "calendar.html");
        assertEquals("text/html", html.getMimeType());
        assertTrue(read(html.getData()).contains("<title>万年历</title>"));
        // The "?v=2" query is ignored when looking up the file, so calendar.js is still served
        // from the package.
        WebResourceResponse js = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, BASE + "calendar.js?v=2");
        assertEquals("document.title=\"万年历\";\n", read(js.getData()));
        // Pages outside the package are left to the WebView itself.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, BASE + "other.htm"));

        // closed, the page gives its view back to the pool at the default text size
        pageController.destroy();
        // The page's own WebView, not a new one, is back in the queue after destroy.
        assertTrue(WebViewPool.getInstance().webViewQueue.contains(webView));
        assertEquals(100, webView.getSettings().getTextZoom());
    }
}
