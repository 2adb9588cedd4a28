/*
 * Drives the splash-ad page against a local server that serves the files under
 * src/test/resources/server. Before each test the cloud ad SDK is initialised, launch ads are
 * requested, and the test waits until the open-screen ad sense is known. One test opens a hot
 * splash, closes it through the placeholder's close button, checks the recorded show and close
 * events, and then walks the daily show limit in SplashAdController. The other test creates the
 * page without showing it and checks that the render timeout finishes it. Show counts and ad state
 * live in static singletons that both tests share.
 */
package com.zalrevio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import ad.launch.cloud.CloudAdManager2;
import app.ads.settings.CloudAdInitializer;
import app.splash.ads.SplashAdController;

import com.galdetix.env.EnvSwitcher;
import com.octopus.ad.AdPlaceholderView;
import com.talrelin.ads.CloudAdManager;
import com.zalbevan.shell.sdk.AdRecorder;
import com.zalrevio.R;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CoveryActivityTest {

    /**
     * Polls the condition up to 50 times. Each round runs 100 ms of main-looper time and sleeps 20
     * ms so work on other threads can deliver. That allows 5 s of looper time, after which the
     * assertion fails if the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // The returned port is published with the loopback address under
        // EnvSwitcher.LOCAL_SERVER_PROPERTY, the address the app's requests go to in these tests.
        int port = server.StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // The privacy state is set before the SDK is initialised and before launch ads are
        // requested, so both run as for a user who has agreed.
        PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
        CloudAdInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        CloudAdManager2.getInstance().requestLaunchAds();
        // Both tests need the SDK initialised and the open-screen ad sense id resolved before the
        // page is created.
        waitFor(() -> CloudAdManager.isInitSuccess() && CloudAdManager2.getInstance().getAdSenseId("openScreen") != null);
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes in the same JVM do not inherit this run's server
        // address.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aHotSplashLoadsShowsAndClosesAndTheDailyShowLimitStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent hot = new Intent(app, CoveryActivity.class).putExtra("intent_key_hot_splash_ad", true);
        CoveryActivity activity = Robolectric.buildActivity(CoveryActivity.class, hot).setup().get();
        // setup() takes the page through create, start and resume. A show count of 1 means the
        // loaded splash was displayed.
        waitFor(() -> SplashAdController.getCurrentShowCount() == 1);
        ViewGroup container = activity.findViewById(R.id.ad_container);
        // Octopus's waterfall slot (300) outbids the others of the splash ad sense
        AdPlaceholderView ad = (AdPlaceholderView) container.getChildAt(0);
        assertFalse(activity.isFinishing());
        // Closing the ad ends the page, and waitFor polls for that instead of checking at once.
        ad.getCloseButton().performClick();
        waitFor(activity::isFinishing);
        // Records for ad sense 10001 are in event order: the show first, then the close. Each ends
        // with the SDK id and the price of the winning slot.
        List<String> records = AdRecorder.getRecords("10001");
        assertTrue(records.get(0), records.get(0).endsWith(" show sdk:10059 price:300"));
        assertTrue(records.get(1), records.get(1).endsWith(" close sdk:10059 price:300"));

        // the rule: at most showLimitCount (5) splashes a day
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi connection is set so that connectivity does not decide the checks below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(SplashAdController.checkSplashAd(false)); // the first launch after install shows none
        // From the second check on, the count of 1 left by the splash shown above is below the
        // limit.
        assertTrue(SplashAdController.checkSplashAd(false));
        // 1 shown plus 4 increments gives 5, which equals showLimitCount, so the next check
        // refuses the splash.
        for (int i = 0; i < 4; i++) {
            SplashAdController.increaseShowCount();
        }
        assertFalse(SplashAdController.checkSplashAd(false));
    }

    @Test
    public void aSplashNotShownWithinTheConfiguredRenderTimeEndsThePage() throws Exception {
        Intent hot = new Intent(RuntimeEnvironment.getApplication(), CoveryActivity.class)
                .putExtra("intent_key_hot_splash_ad", true);
        // created but never on screen, so the loaded splash can not be seen
        CoveryActivity activity = Robolectric.buildActivity(CoveryActivity.class, hot).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900)); // requestTimeWithRender: 4000
        assertFalse(activity.isFinishing());
        // 200 ms more takes the looper to 4100 ms, past the 4000 ms render time, so the page
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        // A page ended by the timeout counts no show.
        assertEquals(0, SplashAdController.getCurrentShowCount());
    }
}
