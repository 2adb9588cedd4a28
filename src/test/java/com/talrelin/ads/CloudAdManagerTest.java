/*
 * Runs CloudAdManager against a local server that serves files under src/test/resources/server. It
 * covers initialization, a full interstitial cycle for ad sense "10003" and a failing load for
 * "99999". Listener callbacks are turned into strings in call order so each phase is checked
 * against one expected list, and the main looper is polled until the expected event appears. The
 * interstitial is found in the latest Dialog by walking its view tree for an AdPlaceholderView,
 * and it is closed through that view's close button.
 */
package com.talrelin.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.AdPlaceholderView;
import com.galdetix.env.EnvSwitcher;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudInterstitial;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.shell.sdk.CloudSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudAdManagerTest {

    /**
     * Polls for up to 10 s, draining the main looper and sleeping 20 ms each round. It then
     * asserts the condition, so a timeout fails the test instead of just returning.
     */
    private static void waitFor(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree that returns the first AdPlaceholderView it meets, or
     * null if there is none.
     */
    private static AdPlaceholderView findAd(View v) {
        if (v instanceof AdPlaceholderView) return (AdPlaceholderView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdPlaceholderView found = findAd(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Records what the caller's listener hears, in order. */
    private static InterstitialLoadListener recorder(List<String> events, CloudError[] error) {
        // error is a one-slot array so the anonymous listener can store the error it receives
        // where the test can read it.
        return new InterstitialLoadListener() {
            @Override public void onError(CloudError e) { error[0] = e; events.add("error"); }
            @Override public void onLoaded(CloudInterstitial ad) { events.add("loaded"); }
            // The boolean onLoaded overload is recorded as "rendered" to tell it apart from the
            // overload that receives the ad object.
            @Override public void onLoaded(boolean isDownload) { events.add("rendered"); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onClose() { events.add("close"); }
        };
    }

    @Test
    public void anInterstitialLoadsShowsAndClosesAndAnUnknownAdSenseFails() throws Exception {
        int port = server.StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        List<String> init = new ArrayList<>();
        // Only the interstitial switch returns true; the location and the home activity are null.
        CloudAdManager.init(app, null, new CloudAdManager.ConfigCallback() {
            @Override public boolean isInterstitialAdEnable() { return true; }
            @Override public boolean isPushAdEnable() { return false; }
            @Override public boolean isAdSdkGetAppInfoEnable() { return false; }
            @Override public String getAppChannelId() { return "weather_test"; }
            @Override public Pair<Double, Double> getLocation() { return null; }
            @Override public Class getHomeActivity() { return null; }
        }, new CloudSdk.InitializeCallBack() {
            @Override public void onSuccess() { init.add("ok"); }
            @Override public void onFailed(String msg) { init.add("failed: " + msg); }
        });
        // Initialization reports back asynchronously, so the test waits for either callback before
        // checking that it was a success.
        waitFor(() -> !init.isEmpty());
        assertEquals("[ok]", init.toString());
        assertTrue(CloudAdManager.isInitSuccess());

        Robolectric.buildActivity(android.app.Activity.class).setup(); // the page the interstitial pops over
        List<String> events = new ArrayList<>();
        CloudError[] error = new CloudError[1];
        // The return value is expected to be true here; the outcome of the load arrives later
        // through the listener.
        assertTrue(CloudAdManager.loadInterstitial("10003", recorder(events, error)));
        waitFor(() -> events.contains("show"));
        // Before any interaction the listener hears loaded, then rendered, then show, with nothing
        // else in between.
        assertEquals("[loaded, rendered, show]", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AdPlaceholderView ad = findAd(dialog.getWindow().getDecorView());
        assertNotNull(ad);
        // Closing through the ad's own button must both dismiss the dialog and report close.
        ad.getCloseButton().performClick();
        waitFor(() -> events.contains("close"));
        assertFalse(dialog.isShowing());
        assertEquals("[loaded, rendered, show, close]", events.toString());
        assertNull(error[0]);

        List<String> unknown = new ArrayList<>();
        CloudError[] unknownError = new CloudError[1];
        // The return value is not checked for the unknown ad sense; only the error the listener
        // receives is.
        CloudAdManager.loadInterstitial("99999", recorder(unknown, unknownError));
        waitFor(() -> !unknown.isEmpty());
        assertEquals("[error]", unknown.toString());
        // The error code expected for an ad sense the server does not know.
        assertEquals(-30001, unknownError[0].getCode());
    }
}
