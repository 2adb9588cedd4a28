/*
 * Checks the national AQI rank cache. Nothing is cached at first. getRanks fetches the list from
 * the local server and stores it, and the cache then serves it until the saved update time is more
 * than half an hour old. The expected city count is read from the same JSON file the server
 * serves, so the test follows any edits to that file.
 */
package app.aqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.base.common.storage.prefs.PreferenceStore;

import com.galdetix.env.EnvSwitcher;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AqiRankCacheTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theNationalRankIsServedFromCacheForHalfAnHour() throws Exception {
        File server = new File("src/test/resources/server");
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, server));
        int cities = JsonParser.parseString(new String(Files.readAllBytes(new File(server,
                "tq-go/oldApi/aqi/rank/chn.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray().size();

        assertNull(AqiRankCache.getChnRankFromCache());
        assertEquals(cities, AqiRankCache.getRanks().size());
        assertEquals(cities, AqiRankCache.getChnRankFromCache().size());

        // The same rank, fetched 31 minutes ago.
        PreferenceStore.getInstance().saveLong("aqi_chn_rank_update_time",
                System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31));
        // With the timestamp 31 minutes back, the entry counts as stale and the cache returns null
        // instead of the old list.
        assertNull(AqiRankCache.getChnRankFromCache());
    }
}
