/*
 * Checks the app config manager against a local HTTP server that serves the files under
 * src/test/resources/server, chosen through the EnvSwitcher system property. One test reads a
 * default value before any fetch. It then requests the config, runs the main looper until an
 * AppConfigChangedEvent arrives, and checks the fetched values, including that they survive
 * clearing the in-memory caches. The other test clears the cache on a device with a changed
 * manufacturer and checks which modules report as enabled.
 */
package ads.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.common.base.EventBus;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.event.EventHub;
import com.zalrevio.midware.config.AbConfigEntity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    @After
    public void tearDown() {
        // System properties outlive a single test in the same JVM, so the server address is
        // removed here.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theAppConfigAndItsAbTestAreFetchedAndReadBack() throws Exception {
        int port = server.StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfigManager manager = AppConfigManager.getInstance();
        // Before any fetch, the true variant returns its built-in default; the fetched config
        // later replaces it.
        assertEquals("groupWithLifeIndex", manager.getLifeIndexStyleCode(true));
        List<Object> changed = new ArrayList<>();
        EventBus.getInstance().subscribe(this, EventHub.AppConfigChangedEvent.class, changed::add);

        manager.requestAppConfig("cold start");
        // Polls up to 150 times. Each step moves the paused main looper on by 100 ms and then
        // sleeps 20 ms of real time so background network work can post back. The loop stops early
        // once the event lands, and the size check below fails if it never does.
        for (int i = 0; i < 150 && changed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, changed.size());
        assertEquals(Arrays.asList("homeRealtimeIndex", "homeRealtimeAqi", "homeHistoryYearWeather",
                "homeWeatherMap", "homeLifeIndex"), manager.getHomeModuleSort());
        assertEquals("groupWithLifeIndex2", manager.getLifeIndexStyleCode(true));
        assertEquals(2, manager.getLocateTriggerInputHintLength());
        assertEquals("B", AbTestManager.getAbValue(AbConfigEntity.QXB_534_MEMBER));

        // both are read back from storage, as after a restart
        manager.clearCache();
        AbTestManager.clearCache();
        assertEquals("single", manager.getLifeIndexStyleCode(false));
        assertEquals("B", AbTestManager.getAbValue(AbConfigEntity.QXB_534_MEMBER));
        EventBus.unregister(this);
    }

    @Test
    public void onAVivoPhoneWithoutAStoredConfigTheUltravioletModuleStaysHidden() {
        ShadowBuild.setManufacturer("vivo");
        AppConfigManager manager = AppConfigManager.getInstance();
        manager.clearCache();
        assertFalse(manager.isModuleEnabled("dailyUltraviolet"));
        assertFalse(manager.isModuleEnabled("dailyUltraviolet")); // as every later page asks again
        assertTrue(manager.isModuleEnabled("dailyLifeIndex"));
    }
}
