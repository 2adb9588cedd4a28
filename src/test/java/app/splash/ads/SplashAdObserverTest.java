package app.splash.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import app.base.common.storage.prefs.PreferenceStore;
import app.start.LaunchRun;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.activity.CoveryActivity;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/** Returns to the foreground after a new user's first run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdObserverTest {

    /** The stand-in server's data, with the hot-splash and warm-interstitial intervals (minutes) at 0: the test's
     * returns, seconds apart, come after both. */
    @BeforeClass
    public static void startServer() throws Exception {
        Path from = Paths.get("src/test/resources/server"), root = Files.createTempDirectory("server");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, root.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        Path ads = root.resolve("tq-go/api/ad/launchAds.json");
        Files.write(ads, new String(Files.readAllBytes(ads), StandardCharsets.UTF_8).replace("\"warmLaunchShowLimit\": 3", "\"warmLaunchShowLimit\": 0")
                .replace("\"warmInterstitialShowLimit\": 1", "\"warmInterstitialShowLimit\": 0").getBytes(StandardCharsets.UTF_8));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, root.toFile()));
    }

    @Test
    public void aNewUsersFirstReturnRunsTheStartupChainAndTheNextShowsTheHotSplash() throws Exception {
        // Android starts the manifest's providers with the process; Robolectric when their authority is asked for
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.zalrevio.lifecycle-process");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // no splash on 2G
        ActivityController<? extends Activity> main = LaunchRun.firstRun();
        assertTrue(main.get() instanceof NewMainActivity);
        View window = main.get().getWindow().getDecorView();
        idle(Duration.ofSeconds(10)); // the delayed start-up work registers the state callbacks

        // the first return: no splash for a new user's first, the startup chain runs with its warm interstitial
        backgroundFor(main, 2000); // the main page's own start (markWarmLaunchTime) is not a return
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        NewMainActivityColdStartTest.waitFor(window, () -> PreferenceStore.getInstance().getLong("last_request_warm_insert_ad_time", 0L) > 0);

        backgroundFor(main, 5000); // returns less than 5 s apart are ignored
        Intent hot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoveryActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(hot.getBooleanExtra("intent_key_hot_splash_ad", false));
    }

    private static void backgroundFor(ActivityController<? extends Activity> main, long millis) throws InterruptedException {
        main.pause().stop();
        idle(Duration.ofSeconds(1));
        Thread.sleep(millis);
        main.restart().resume();
        idle(Duration.ofSeconds(1));
    }

    private static void idle(Duration time) throws InterruptedException {
        for (long i = 0; i < time.toMillis() / 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(2);
        }
    }
}
