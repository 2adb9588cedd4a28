/*
 * Drives FortyWeatherCache.fetchFortyWeather against a local server that serves files under
 * src/test/resources/server. Each callback is recorded as a short string, so a whole fetch can be
 * compared against one list. The server address goes into EnvSwitcher.LOCAL_SERVER_PROPERTY before
 * each test and is cleared after it, so later tests don't reach a server that has gone. One test
 * covers reuse of a saved 40-day forecast and its refresh once WeatherDataHolder gets newer
 * weather for the city; the other covers a city the server has no forecast for.
 */
package app.weather.forty.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.weather.data.holder.WeatherDataHolder;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.module.weather.fortydays.data.FortyWeatherFetchCallback;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FortyWeatherCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server is started with port argument 0, and the port it returns is the one the
        // property points at.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY,
                "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aSavedFortyDayForecastIsReusedUntilTheCitysWeatherIsRefreshed() throws Exception {
        DBMenuArea beijing = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        // On the first fetch the cache callback reports nothing saved (null), and then the network
        // result with 40 days arrives.
        assertEquals(Arrays.asList("cache:none", "success:40"), fetch(beijing, 2));
        // This fetch waits for only one call, but the extra wait inside fetch would still catch a
        // network success if a request were made, and the list would then hold two entries.
        assertEquals(Arrays.asList("cache:40"), fetch(beijing, 1)); // and no request

        // The home page fetches the city's weather again after the forecast was saved.
        Thread.sleep(5);
        DTOWeather newer = new DTOWeather();
        newer.setDataVersion(System.currentTimeMillis());
        // A newer data version for the same area marks the saved forecast stale, so the next fetch
        // hands back the cached 40 days and then fetches again.
        WeatherDataHolder.getInstance().update(beijing, newer);
        assertEquals(Arrays.asList("cache:40", "success:40"), fetch(beijing, 2));
    }

    @Test
    public void aCityTheServerHasNoForecastForFailsWithNothingCached() throws Exception {
        DBMenuArea wuhan = new DBMenuArea(57494, DBMenuArea.AREA_TYPE_COUNTY, "武汉", "武汉市", null, null, 114.3, 30.6);
        // Even when the server has no forecast for 57494, the cache callback still reports null
        // before the failure arrives.
        assertEquals(Arrays.asList("cache:none", "failed"), fetch(wuhan, 2));
    }

    /** What the page's callback hears from one fetch, waiting for the expected number of calls (and a little longer). */
    private List<String> fetch(DBMenuArea area, int expected) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        FortyWeatherCache.fetchFortyWeather(context, area, new FortyWeatherFetchCallback() {
            @Override
            public void onWeatherFetchCacheSuccess(DTOFortyWeather cache) {
                // A null cache is recorded as "cache:none"; otherwise the number of entries in
                // getDayForty is recorded.
                calls.add(cache == null ? "cache:none" : "cache:" + cache.getDayForty().size());
            }

            @Override
            public void onWeatherFetchSuccess(DTOFortyWeather weather) {
                calls.add("success:" + weather.getDayForty().size());
            }

            @Override
            public void onWeatherFetchFailed() {
                calls.add("failed");
            }
        });
        // Each round advances the main looper by 100 ms of clock time and sleeps 20 ms of real
        // time so work on other threads can post back. It gives up after 150 rounds, about 3 s of
        // real sleeping.
        for (int i = 0; i < 150 && calls.size() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Once the expected count is reached, one more idle, a 1 s real sleep and a final idle let
        // any extra callback land, so the exact-list assertions catch unexpected calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return calls;
    }
}
