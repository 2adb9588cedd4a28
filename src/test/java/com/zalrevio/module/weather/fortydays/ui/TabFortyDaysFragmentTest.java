/*
 * Robolectric tests of TabFortyDaysFragment that point the app at a local server, which serves the
 * files under src/test/resources/server. Each test registers a city in AreaModel, attaches the
 * fragment to a bare FragmentActivity and runs the main looper until the loaded forecast shows.
 * The first test checks the calendar cells, the date header, the trend text and the detail card
 * for a tapped day against the 54511 file. The second test changes the current city while the tab
 * is hidden and checks that showing the tab again brings the new city's forecast. Expected texts
 * are read from the same JSON files the server answers with.
 */
package com.zalrevio.module.weather.fortydays.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TabFortyDaysFragmentTest {

    private static final File SERVER = new File("src/test/resources/server");

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so the server address is cleared after
        // each test and cannot leak into the next one.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theFortyDayTabShowsTheCalendarAndTrendAndATappedDaysDetail() throws Exception {
        // Port 0 lets the server take any free port, and the port it returns is written into the
        // property the app reads its server address from.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, SERVER));
        // The expected values come from the same file the server answers with, so the assertions
        // follow the fixture and not fixed numbers.
        JsonObject forty = JsonParser.parseString(new String(Files.readAllBytes(new File(SERVER,
                "tq-go/api/weather/forty/54511.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // The area id 54511 matches the fixture file name, so it is the forecast the fragment will
        // request.
        AreaModel.getInstance().addArea(RuntimeEnvironment.getApplication(),
                new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFortyDaysFragment tab = TabFortyDaysFragment.newInstance(true);
        // commitNow runs the transaction at once, so getView() on the next line already has the
        // inflated layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.getView();
        View content = root.findViewById(R.id.forty_weather_content_layout);
        // Polls for up to 150 rounds: each round moves the looper clock on by 100 ms and sleeps 20
        // ms of real time so the network thread can post its result. Timing out does not fail
        // here; the assertions below catch it.
        for (int i = 0; i < 150 && content.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // After the content turns visible, the extra 500 ms lets any layout and binding tasks that
        // are still posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        JsonArray days = forty.getAsJsonArray("dayForty");
        // Three weeks a page, Sunday first: 2025-01-15 (today) is a Wednesday, so the first page shows 18 days.
        List<View> cells = shownCells(((ViewGroup) root.findViewById(R.id.forty_weather_calendar_view_pager)).getChildAt(0));
        // 3 weeks of 7 days is 21 slots, and the Sunday, Monday and Tuesday before the Wednesday
        // are hidden: 21 − 3 = 18.
        assertEquals(18, cells.size());
        for (int i = 0; i < cells.size(); i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            // Visible cell i matches dayForty[i]. The first cell reads 今天, and the others show the
            // day of the month taken from index 8 of the date. parseInt drops a leading zero, so
            // "2025-01-05" shows as "5".
            assertEquals(i == 0 ? "今天" : String.valueOf(Integer.parseInt(day.get("date").getAsString().substring(8))),
                    text(cells.get(i), R.id.tv_forty_day_date));
            // Cells show the maximum first, as in "9°/-9°". The detail card below reverses the
            // order.
            assertEquals(day.get("maxTemp").getAsInt() + "°/" + day.get("minTemp").getAsInt() + "°",
                    text(cells.get(i), R.id.tv_forty_day_temp));
        }
        // The header spans the first page's 18 days: 17 days from the 15th to the 31st, plus the
        // 1st of February.
        assertEquals("2025年1月15日 - 2月1日", text(root, R.id.forty_weather_calendar_date_view));
        assertEquals(forty.get("tempTrendDesc").getAsString(), text(root, R.id.tv_forty_trend_desc));
        // This text is fixed here rather than read from the JSON, so it must change whenever the
        // fixture's temperatures change.
        assertEquals("最高9° 最低-9°", text(root, R.id.tv_forty_trend_range));

        View card = root.findViewById(R.id.forty_weather_frag_detail_card_view);
        // The card stays hidden until a day is tapped.
        assertEquals(View.GONE, card.getVisibility());
        cells.get(1).performClick();
        JsonObject tomorrow = days.get(1).getAsJsonObject();
        assertEquals(View.VISIBLE, card.getVisibility());
        // After a tap the header switches from the range to the tapped date, with a zero-padded
        // month and day. The card's own date below is not padded.
        assertEquals("2025年01月16日", text(root, R.id.forty_weather_calendar_date_view));
        assertEquals(tomorrow.get("weather").getAsString(), text(card, R.id.tv_forty_detail_weather));
        assertEquals(tomorrow.get("minTemp").getAsInt() + "~" + tomorrow.get("maxTemp").getAsInt() + "°",
                text(card, R.id.tv_forty_detail_temp));
        assertEquals(tomorrow.get("wind").getAsString(), text(card, R.id.tv_forty_detail_wind));
        assertEquals("1月16日", text(card, R.id.forty_detail_calendar_data1));
        assertEquals(tomorrow.get("lunarCalendar").getAsString(), text(card, R.id.forty_detail_calendar_data2));
    }

    @Test
    public void showingTheTabAgainAfterTheCityChangedShowsTheNewCitysForecast() throws Exception {
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, SERVER));
        DBMenuArea beijing = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        DBMenuArea shanghai = new DBMenuArea(58362, DBMenuArea.AREA_TYPE_COUNTY, "上海", "上海市", null, null, 121.47, 31.23);
        AreaModel.getInstance().addArea(RuntimeEnvironment.getApplication(), beijing);
        AreaModel.getInstance().addArea(RuntimeEnvironment.getApplication(), shanghai);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFortyDaysFragment tab = TabFortyDaysFragment.newInstance(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Both cities are registered, and the tab is expected to show the last one added,
        // Shanghai, first.
        showsTrendOf(tab, "58362");

        // the city changes while another tab is shown, to Beijing and back to Shanghai (whose forecast is cached)
        for (DBMenuArea city : new DBMenuArea[] {beijing, shanghai}) {
            // The tab is hidden before the current area changes, so the fragment must notice the
            // change when it is shown again rather than while it is visible.
            activity.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
            AreaModel.getInstance().setCurrentArea(city);
            activity.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
            showsTrendOf(tab, city.getAreaId());
            // The title shows the full name, for example 上海市 rather than 上海.
            assertEquals(city.getFullName(), text(tab.getView(), R.id.forty_weather_title_view));
            assertEquals(trendOf(city.getAreaId()), text(tab.getView(), R.id.tv_forty_trend_desc));
        }
    }

    /** Runs the main looper until the tab shows the trend of this city's forecast, or for a while. */
    private static void showsTrendOf(TabFortyDaysFragment tab, String areaId) throws Exception {
        String trend = trendOf(areaId);
        // Uses the same polling as the first test, but stops once the trend text equals this
        // city's trend. On a timeout the caller's assertion fails instead.
        for (int i = 0; i < 150 && !trend.equals(text(tab.getView(), R.id.tv_forty_trend_desc)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The area id picks the file, so 58362 reads tq-go/api/weather/forty/58362.json.
     */
    private static String trendOf(String areaId) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(SERVER,
                "tq-go/api/weather/forty/" + areaId + ".json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().get("tempTrendDesc").getAsString();
    }

    /**
     * The page's children are week rows, and each row's children are day cells. Hidden cells are
     * skipped, so index i of the result lines up with dayForty[i].
     */
    private static List<View> shownCells(View page) {
        List<View> cells = new ArrayList<>();
        for (int w = 0; w < ((ViewGroup) page).getChildCount(); w++) {
            ViewGroup week = (ViewGroup) ((ViewGroup) page).getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                if (week.getChildAt(d).getVisibility() == View.VISIBLE) cells.add(week.getChildAt(d));
            }
        }
        return cells;
    }

    /**
     * The view under the id must be a TextView. An id missing from the tree makes this throw
     * instead of returning an empty text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
