/*
 * Robolectric tests of LiveWeatherFragment, opened inside FragmentContainerActivity with the same
 * arguments bundle the home page passes. openLiveWeather starts a local server, registers the
 * city, records the start intent from a bare home activity and builds the page from that intent.
 * It then runs the looper until either the weather header or the network-error view is visible.
 * One test compares the shown values with the realTime fixture for 54511. The other opens 59287
 * and expects only the error view to remain.
 */
package com.zalrevio.module.weather.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.env.EnvSwitcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveWeatherFragmentTest {

    private static final File SERVER = new File("src/test/resources/server");

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    /** Opens the live page for a city the way the home page does. */
    private static Activity openLiveWeather(int areaId, String name) throws Exception {
        // Each call starts a new server on a free port, and the tearDown method clears the address
        // afterwards.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, SERVER));
        // Only the id and the name vary between calls; the coordinates are the same for every city
        // opened here.
        AreaModel.getInstance().addArea(RuntimeEnvironment.getApplication(),
                new DBMenuArea(areaId, DBMenuArea.AREA_TYPE_COUNTY, name, name, null, null, 116.4, 39.9));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString(LiveWeatherFragment.AREA_ID_KEY, String.valueOf(areaId));
        args.putBoolean(LiveWeatherFragment.SHOW_BACK_ARROW_KEY, true);
        // Under Robolectric this records the intent rather than launching anything. The next line
        // builds the page from that intent, so the fragment receives args.
        FragmentContainerActivity.start(home, LiveWeatherFragment.class, args);
        Activity page = Robolectric.buildActivity(FragmentContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Stops waiting on either outcome, because the error test expects the header never to
        // appear.
        for (int i = 0; i < 150 && page.findViewById(R.id.ll_live_weather_header).getVisibility() != View.VISIBLE
                && page.findViewById(R.id.live_weather_network_error).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page;
    }

    @Test
    public void theLiveTabShowsTheRealTimeWeatherAndItsDetailItems() throws Exception {
        Activity page = openLiveWeather(54511, "北京");
        JsonObject live = JsonParser.parseString(new String(Files.readAllBytes(new File(SERVER,
                "tq-go/api/weather/realTime/54511.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("realTime");

        assertEquals(live.get("temp").getAsString(), text(page, R.id.tv_live_weather_temp));
        assertEquals(live.get("weather").getAsString(), text(page, R.id.tv_live_weather_text));
        // The time is in seconds, so it is multiplied by 1000 to give the milliseconds format()
        // expects. The pattern's Chinese literal wraps the HH:mm part, and the formatting uses the
        // test JVM's default time zone.
        assertEquals(new SimpleDateFormat("实时天气：HH:mm发布").format(live.get("time").getAsLong() * 1000),
                text(page, R.id.tv_live_weather_update_time));
        // Each item is a value and its label joined by a newline. texts() walks the views
        // depth-first, so this order must match the layout order, and the group may hold no other
        // TextViews.
        assertEquals(Arrays.asList(
                live.get("windLevel").getAsString() + "\n" + live.get("windDircetion").getAsString(),
                live.get("feelingTemp").getAsString() + "°\n体感温度",
                live.get("humidity").getAsString() + "\n湿度",
                live.get("pressure").getAsString() + "\n气压",
                live.get("ultraviolet").getAsString() + "\n紫外线",
                live.get("visibility").getAsString() + "\n能见度"), texts(page.findViewById(R.id.live_weather_six_element)));
    }

    @Test
    public void aCityTheServerHasNoLiveWeatherForShowsTheNetworkErrorInsteadOfEmptySections() throws Exception {
        Activity page = openLiveWeather(59287, "广州");
        // With no live data, the error view replaces the header, the AQI section and the loading
        // view, so no empty section or spinner is left behind.
        assertEquals(View.VISIBLE, page.findViewById(R.id.live_weather_network_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_live_weather_header).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.live_weather_aqi_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.live_weather_loading).getVisibility());
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first, adding a TextView's text before any of its children's texts.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
