/*
 * Registers Beijing as area 54511, adds an AQIFragment for it to an activity, and compares what
 * the fragment shows with the JSON files the local server serves. Expected values are read from
 * the same files under src/test/resources/server, so the test follows whatever those files hold
 * rather than fixed numbers. It waits until both the level detail and the rank list are filled. It
 * then checks the title, the detail text, the hidden status line and every rank row in order,
 * including a 北京市 row whose value equals the realtime AQI.
 */
package com.zalrevio.module.weather.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.env.EnvSwitcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AQIFragmentTest {

    /**
     * Relative path, both served by the server and read for expected values, so the test must run
     * with the module directory as its working directory.
     */
    private static final File SERVER = new File("src/test/resources/server");

    /**
     * Reads a served file as UTF-8 text, the same bytes the app receives.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(SERVER, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theAqiTabShowsBeijingsAirQualityAndTheNationalRankFromTheServer() throws Exception {
        int port = StandInServer.start(0, SERVER);
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        // The title checked below, 北京, comes from this area, matched through the id put into the
        // fragment's arguments.
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京", "", "", 116.4, 39.9));

        AQIFragment fragment = AQIFragment.newInstance(View.VISIBLE);
        // The id is added to the arguments after newInstance and before the commit, so the
        // fragment already has it when it is attached.
        fragment.getArguments().putString(AQIFragment.PARAM_AREA_ID, "54511");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        JsonObject aqi = JsonParser.parseString(read("tq-go/api/weather/realTime/54511.json"))
                .getAsJsonObject().getAsJsonObject("aqiInfo").getAsJsonObject("aqi");
        JsonArray ranks = JsonParser.parseString(read("tq-go/oldApi/aqi/rank/chn.json")).getAsJsonArray();
        View root = fragment.getView();
        TextView detail = root.findViewById(R.id.tv_aqi_level_detail);
        ViewGroup rankList = root.findViewById(R.id.ll_aqi_rank);
        // The realtime and rank answers arrive separately, so the loop waits for both the rank
        // rows and the detail text, for at most 10 seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while ((rankList.getChildCount() == 0 || detail.getText().length() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("北京", ((TextView) root.findViewById(R.id.tv_aqi_title)).getText().toString());
        assertEquals(aqi.get("aqiDetail").getAsString(), detail.getText().toString());
        // Once data is shown, the status view is gone.
        assertEquals(View.GONE, root.findViewById(R.id.tv_aqi_status).getVisibility());
        // One row per rank entry, with row i matching entry i of chn.json.
        assertEquals(ranks.size(), rankList.getChildCount());
        boolean beijingShown = false;
        for (int i = 0; i < rankList.getChildCount(); i++) {
            View row = rankList.getChildAt(i);
            JsonObject rank = ranks.get(i).getAsJsonObject();
            assertEquals(rank.get("cityName").getAsString(), ((TextView) row.findViewById(R.id.tv_city_name)).getText().toString());
            assertEquals(rank.get("aqi").getAsString(), ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
            // Becomes true only where a 北京市 row's value equals the realtime aqiValue written as an
            // integer, for example 75 as "75".
            beijingShown |= "北京市".equals(rank.get("cityName").getAsString())
                    && String.valueOf(aqi.get("aqiValue").getAsInt()).equals(rank.get("aqi").getAsString());
        }
        assertTrue(beijingShown);
    }
}
