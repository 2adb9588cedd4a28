/*
 * Starts the whole app as a returning user who has agreed to the privacy policy. It follows the
 * launcher from the splash ad to the home tab, through each bottom tab, and out through the
 * back-key exit sequence. AgreedUserApp stores consent, network, cities and tab config before the
 * application's own onCreate, and the server address is set once for the class. The static helpers
 * find, tap, idle and waitFor work on a window's view tree and drive the main looper in fixed
 * steps, drawing the window at each step; other test classes import them.
 */
package com.zalrevio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.startup.interceptor.SdkInitInterceptor;
import app.storage.cache.KeyValueCache;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.talrelin.ads.CloudAdManager;
import com.zalrevio.R;
import com.zalrevio.WeatherApplication;
import com.zalrevio.homepage.MainFrag;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.splash.SplashAdView;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.module.browser.WebViewFragment;
import com.zalrevio.module.tools.TabToolsFragment;
import com.zalrevio.module.weather.fifteendays.TabFifteenDaysFragment;
import com.zalrevio.module.weather.fortydays.ui.TabFortyDaysFragment;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = NewMainActivityColdStartTest.AgreedUserApp.class)
public class NewMainActivityColdStartTest {

    /** A user who agreed to the policy and added Beijing (current) and Pudong on earlier runs, with a five-tab bar
     * from the server's tab config, on Wi-Fi: the process starts with all of it stored. */
    public static class AgreedUserApp extends WeatherApplication {
        @Override
        public void onCreate() {
            AppContext.init(this);
            shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
            PreferenceStore.getInstance().saveBoolean("is_new_user", false);
            for (DBMenuArea city : cities()) {
                AreaModel.getInstance().addArea(this, city);
            }
            // Index 0 is Beijing, the first city in cities(), so it is the current city the home
            // tab shows.
            AreaModel.getInstance().setCurrentIndex(0);
            // Five tabs in bar order. The names are the labels the test taps, and the type numbers
            // pick each page; the test expects 0 home, 6 fifteen days, 7 forty days, 22 a web page
            // and 8 tools.
            KeyValueCache.putRaw(TabManager.BOTTOM_TAB_CONFIG_KEY, "[{\"type\":0,\"name\":\"今日天气\"},{\"type\":6,\"name\":\"15日\"},"
                    + "{\"type\":7,\"name\":\"40日\"},{\"type\":22,\"name\":\"万年历\"},{\"type\":8,\"name\":\"工具\"}]");
            super.onCreate();
        }

        /**
         * Protected, so a subclass of this app can override it to store other cities.
         */
        protected DBMenuArea[] cities() {
            return new DBMenuArea[] {new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9),
                    new DBMenuArea(58362, DBMenuArea.AREA_TYPE_COUNTY, "浦东新区", "上海市浦东新区", null, null, 121.5, 31.2)};
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so every test here uses one server address.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @AfterClass
    public static void stopUsingServer() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aColdStartWithConsentShowsTheSplashAdThenTheHomeTabWhoseTabsSwitchAndBackTwiceExits() throws Exception {
        waitFor(null, CloudAdManager::isInitSuccess); // the ad SDK's config answers before the launcher's first frame
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // The SDK must already be initialised when setup() returns, because consent was stored
        // before launch.
        assertTrue(SdkInitInterceptor.isSdkInitialized());
        // The ad label appears once the splash ad is displayed. Tapping the skip label must then
        // remove every SplashAdView from the window.
        waitFor(window, () -> find(window, "广告") != null);
        tap(window, find(window, "跳过"));
        assertNull(findSplash(window));
        // 3°, the sunny condition text and Beijing are the values the server's data gives the
        // current city.
        waitFor(window, () -> find(window, "3°") != null && find(window, "晴") != null && find(window, "北京") != null);

        // Tabs are visited in this order so the loop ends back on the home tab. Entries at the
        // same index pair a tab label with the fragment it must show.
        String[] tabs = {"15日", "40日", "万年历", "工具", "今日天气"};
        Class<?>[] pages = {TabFifteenDaysFragment.class, TabFortyDaysFragment.class, WebViewFragment.class, TabToolsFragment.class, MainFrag.class};
        for (int i = 0; i < tabs.length; i++) {
            // The search is limited to the tab bar, so the same text elsewhere on the page is not
            // matched.
            tap(window, find(activity.mMainTabLayout, tabs[i]));
            assertEquals(tabs[i], pages[i], shown(activity).getClass());
        }
        tap(window, find(activity.mMainTabLayout, "工具"));
        back(activity); // back on another tab returns to the home tab
        assertEquals(MainFrag.class, shown(activity).getClass());
        back(activity); // the first back on the home tab offers the quit dialog
        // Cancelling the quit dialog leaves the page open. The next back shows the press-again
        // toast, and only the back after that finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_cancel).performClick();
        back(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first fragment in the main container that is not hidden, which the test treats
     * as the selected tab's page. Returns null when none qualifies.
     */
    private static Fragment shown(NewMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Calls onKeyDown directly instead of dispatching through the window, then idles so dialogs,
     * toasts and fragment changes settle.
     */
    private static void back(NewMainActivity activity) throws InterruptedException {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search for a SplashAdView. Unlike find it ignores visibility, so a hidden splash
     * still counts as present.
     */
    private static View findSplash(View v) {
        if (v instanceof SplashAdView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findSplash(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    // Shared with the other cold-start tests of the area (SlidingMenuFragmentTest).

    public static void tap(View window, View view) throws InterruptedException {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above has climbed to the nearest view with a click listener, so passing a
        // label's TextView clicks the tab or button that owns it. The chain must reach such a view
        // inside the view tree. The idle afterwards lets the click's effects run.
        view.performClick();
        idle(window);
    }

    /** Half a second of the main looper; the window is drawn each step, as Robolectric draws no frames (the
     * drawer slides in DrawerLayout.computeScroll, run by a draw). */
    public static void idle(View window) throws InterruptedException {
        // Each step draws into a new bitmap the size of the window, so the window must already be
        // laid out with a non-zero size. A null window only advances the looper, which is how
        // callers wait before any activity exists.
        for (int i = 0; i < 5; i++) {
            if (window != null) window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Up to 60 idle calls, which is 30 s of looper time, before the final assertion fails.
     */
    public static void waitFor(View window, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) idle(window);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first, and the first match wins. A view that is not VISIBLE hides its whole subtree.
     * The whole text must match, so "3°" does not match "13°".
     */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
