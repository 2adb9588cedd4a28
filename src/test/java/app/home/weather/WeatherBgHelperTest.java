/*
 * Checks that a home background sent with one city's weather is copied to other saved cities with
 * the same weather code. The test copies three weather fixtures into a temporary folder and adds a
 * homeBg object to the Shanghai one only. It serves the folder through StandInServer and points
 * EnvSwitcher at it by system property. It then adds and fetches each city in turn, waiting for a
 * WeatherResultEvent each time. WeatherBgHelper.loadBg must then return the background for
 * Shanghai and Pudong, and null for Beijing.
 */
package app.home.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.core.config.util.AppContext;
import app.core.common.base.EventBus;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import weather.datautil.WeatherDataUtil;

@RunWith(RobolectricTestRunner.class)
public class WeatherBgHelperTest {

    private static final String BG = "https://img.weather.example/bg/overcast.json";

    @After
    public void tearDown() {
        // Clearing the property stops later tests from sending requests to this test's server.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theBackgroundSentForACityGoesToTheOtherCitiesWithTheSameWeatherCode() throws Exception {
        // Shanghai (阴, code 26) comes with a home background; Pudong has the same code, Beijing (晴, 32) not.
        File folder = Files.createTempDirectory("server").toFile();
        // The folder path matches the API path, so the server answers weather requests from the
        // file named after the area id.
        File index = new File(folder, "tq-go/api/weather/index");
        index.mkdirs();
        for (String id : new String[] {"58370", "54511", "58362"}) {
            String json = new String(Files.readAllBytes(new File("src/test/resources/server/tq-go/api/weather/index/" + id + ".json").toPath()),
                    StandardCharsets.UTF_8);
            if (id.equals("58362")) {
                // Replacing only the first "{" puts homeBg as the first field of the top-level
                // object and leaves the rest of the JSON as it was.
                json = json.replaceFirst("\\{", "{\"homeBg\": {\"url\": \"" + BG + "\"},");
            }
            Files.write(new File(index, id + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the server pick a free port, which it returns.
        int port = StandInServer.start(0, folder);
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Reload makes AreaModel start from the database's current areas before the three cities
        // are added.
        AreaModel.getInstance().reload();
        DBMenuArea pudong = new DBMenuArea(58370, DBMenuArea.AREA_TYPE_COUNTY, "浦东新区", "上海市浦东新区", null, null, 121.5, 31.2);
        DBMenuArea beijing = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        DBMenuArea shanghai = new DBMenuArea(58362, DBMenuArea.AREA_TYPE_COUNTY, "上海", "上海市", null, null, 121.4, 31.2);
        List<Object> results = new ArrayList<>();
        // Every WeatherResultEvent is collected, so the size of results counts how many fetches
        // have finished.
        EventBus.getInstance().subscribe(this, EventHub.WeatherResultEvent.class, results::add);
        // Shanghai is fetched last, after Pudong's own fetch has finished. For Pudong to get the
        // background, it must be copied to a city that was already saved and loaded.
        for (DBMenuArea area : new DBMenuArea[] {pudong, beijing, shanghai}) {
            AreaModel.getInstance().addArea(app, area);
            // Waits for one new result before the next city. Each round moves the looper 100 ms
            // ahead and sleeps 50 ms, for up to 100 rounds.
            int before = results.size();
            WeatherDataUtil.fetchWeather(app, area, true, "test");
            for (int i = 0; i < 100 && results.size() == before; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        }

        assertEquals(BG, WeatherBgHelper.loadBg("58362").getUrl());
        assertEquals(BG, WeatherBgHelper.loadBg("58370").getUrl());
        assertNull(WeatherBgHelper.loadBg("54511"));
    }
}
