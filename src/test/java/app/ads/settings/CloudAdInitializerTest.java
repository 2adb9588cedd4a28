/*
 * Checks that CloudAdInitializer starts nothing without privacy consent. Once the state is
 * OFFICIAL, it brings up the ad SDK against the local server and posts a single successful
 * CloudSdkInitEvent. The test then checks that each listed sdk id in SdkRegistry maps to its load
 * manager and that HnAds holds the application context. Last, SdkInitHelper.init, called on its
 * own, makes the WlbHelper client ready.
 */
package app.ads.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import analytics.wlb.WlbHelper;
import app.core.common.base.EventBus;

import com.galdetix.env.EnvSwitcher;
import com.hihonor.adsdk.base.HnAds;
import com.talrelin.ads.CloudAdManager;
import com.zalbevan.honor.HonorLoadManager;
import com.zalbevan.huic.HuicLoadManager;
import com.zalbevan.shell.sdk.SdkRegistry;
import com.zalbevan.taku.TakuLoadManager;
import com.zalbevan.zy.ZyLoadManager;
import com.zalrevio.event.EventHub;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudAdInitializerTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void afterConsentTheAdSdkAndEveryConfiguredNetworkStart() throws Exception {
        int port = server.StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        List<EventHub.CloudSdkInitEvent> events = new ArrayList<>();
        EventBus.getInstance().subscribe(this, EventHub.CloudSdkInitEvent.class, events::add);

        CloudAdInitializer.getInstance().init(app); // no consent yet: nothing starts
        // canInit still being true shows that the call made before consent did not use up
        // initialisation.
        assertTrue(CloudAdManager.canInit());

        PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
        CloudAdInitializer.getInstance().init(app);
        // Runs the main looper in 100 ms steps, up to 50 times, until the init event is posted.
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Exactly one event arrives in total, and it comes after consent.
        assertEquals(1, events.size());
        assertTrue(events.get(0).success);
        assertTrue(CloudAdManager.isInitSuccess());
        assertTrue(SdkRegistry.getLoadManager(10057) instanceof HonorLoadManager);
        assertTrue(SdkRegistry.getLoadManager(10059) instanceof ZyLoadManager);
        assertTrue(SdkRegistry.getLoadManager(10067) instanceof TakuLoadManager);
        assertTrue(SdkRegistry.getLoadManager(10069) instanceof HuicLoadManager);
        assertSame(app, HnAds.get().getContext());

        assertFalse(WlbHelper.isClientReady());
        SdkInitHelper.init(app);
        assertTrue(WlbHelper.isClientReady());
        // Unsubscribes so the EventBus singleton stops holding this test's listener.
        EventBus.unregister(this);
    }
}
