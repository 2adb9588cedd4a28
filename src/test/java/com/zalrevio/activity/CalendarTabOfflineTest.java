/*
 * Checks that, with no active network, the calendar tab of NewMainActivity loads its release URL
 * and the WebView client answers that URL from the unpacked offline package. It reuses find, tap,
 * waitFor and the AgreedUserApp application from NewMainActivityColdStartTest. It opens the tab by
 * tapping its label, finds the visible fragment in the container, and then calls
 * shouldInterceptRequest directly, as the WebView would for the page request.
 */
package com.zalrevio.activity;

import static com.zalrevio.activity.NewMainActivityColdStartTest.find;
import static com.zalrevio.activity.NewMainActivityColdStartTest.tap;
import static com.zalrevio.activity.NewMainActivityColdStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.h5.offline.OfflineH5Test;
import app.h5.offline.SdkInitializer;
import app.urls.UrlConfig.H5Urls;

import com.zalrevio.R;
import com.zalrevio.module.browser.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NewMainActivityColdStartTest.AgreedUserApp.class)
public class CalendarTabOfflineTest {

    @Test
    public void theCalendarTabsPageIsServedFromTheShippedPackageWithTheNetworkOff() throws Exception {
        // No stand-in server and no active network: the tab's page keeps the release host, which does not resolve.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // The tab labelled "万年历" appears after start, so the test waits for it before tapping.
        waitFor(window, () -> find(activity.mMainTabLayout, "万年历") != null);
        tap(window, find(activity.mMainTabLayout, "万年历"));

        WebViewFragment calendar = null;
        // Picks the fragment in fragment_container that is not hidden, which is the tab just
        // selected; if more than one is visible, the last one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) calendar = (WebViewFragment) f;
        }
        WebView webView = calendar.getView().findViewById(R.id.web_view);
        // The WebView is asked to load the calendar URL itself, not a local file path.
        assertEquals(H5Urls.CALENDAR_URL, shadowOf(webView).getLastLoadedUrl());
        waitFor(window, SdkInitializer::isInitialized); // the offline package is unpacked after start
        // This is called only after the offline SDK reports that it is initialized, so the
        // intercept can find the unpacked files.
        WebResourceResponse page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, H5Urls.CALENDAR_URL);
        assertEquals("text/html", page.getMimeType());
        // OfflineH5Test.read turns the response stream into text for the title check.
        assertTrue(OfflineH5Test.read(page.getData()).contains("<title>万年历</title>"));
    }
}
