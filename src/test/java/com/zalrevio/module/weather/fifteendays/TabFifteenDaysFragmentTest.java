/*
 * Opens the 15-day page for Beijing through FragmentContainerActivity and checks it against the
 * dailyDetail JSON the local server serves. setUp waits until the day pager's current page has a
 * filled detail list. The helpers then find rows by item type through DailyDetailAdapter, scroll
 * them into view and read their texts, including texts that custom views draw on a canvas. One
 * test checks the day tabs, the tapped day's hourly trend, UV and sun times and the life index
 * grid; the other taps a life index and checks the detail page it opens.
 */
package com.zalrevio.module.weather.fifteendays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdetix.env.EnvSwitcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.weather.fifteendays.adapter.DailyDetailAdapter;
import com.zalrevio.module.weather.lifeindex.LivingIndexDetailActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TabFifteenDaysFragmentTest {

    private static final File SERVER = new File("src/test/resources/server");
    /**
     * The parsed dailyDetail file for area 54511, the source of every expected value.
     */
    private JsonObject detail;
    /**
     * The FragmentContainerActivity holding TabFifteenDaysFragment, built fresh in setUp for each
     * test.
     */
    private FragmentActivity page;

    /** Opens the 15-day page of Beijing the way the home page does. */
    @Before
    public void setUp() throws Exception {
        // Each test starts its own server on a free port; tearDown clears the property.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, SERVER));
        detail = JsonParser.parseString(new String(Files.readAllBytes(new File(SERVER,
                "tq-go/api/weather/dailyDetail/54511.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Adding the area before the page opens gives the page an area whose id matches the 54511
        // file the server answers with.
        AreaModel.getInstance().addArea(RuntimeEnvironment.getApplication(),
                new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start only fires an intent from home. The activity is then built from that intent, so it
        // receives whatever start put in it.
        FragmentContainerActivity.start(home, TabFifteenDaysFragment.class, null);
        page = Robolectric.buildActivity(FragmentContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Ready once the current day's list exists and has rows. detailList returns null until the
        // pager's adapter and the day fragment's view exist.
        waitFor(() -> detailList() != null && detailList().getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aTabPerDayAndTheTappedDaysHoursSunUvAndLifeIndices() throws Exception {
        // Each day adds two texts, timeTxt then showDate, which is the order texts() meets them in
        // the tab indicator.
        List<String> tabs = new ArrayList<>();
        for (JsonElement day : detail.getAsJsonArray("dateList")) {
            tabs.add(day.getAsJsonObject().get("timeTxt").getAsString());
            tabs.add(day.getAsJsonObject().get("showDate").getAsString());
        }
        assertEquals(tabs, texts(page.findViewById(R.id.cv_tab_indicator)));
        assertEquals("01月15日 周三", text(item(3), R.id.tv_calendar_date)); // each day's calendar card has its own date

        // Tapping 明天 switches the pager to another day's page, so the new list is waited for
        // before it is read.
        withText(page.findViewById(R.id.cv_tab_indicator), "明天").performClick();
        waitFor(() -> detailList() != null && detailList().getAdapter().getItemCount() > 0);
        // The dates are those in the served file, where 明天 falls on 01月16日.
        assertTrue(text(item(0), R.id.tv_daily_item_date).startsWith("01月16日"));
        assertEquals("01月16日 周四", text(item(3), R.id.tv_calendar_date));
        // The hourly trend is drawn rather than laid out, so its texts come from drawnTexts. Each
        // hour's timeText and its temperature with a degree sign (for example 3 as "3°") must be
        // among them.
        List<String> hours = drawnTexts(item(1).findViewById(R.id.wea_trend_view));
        for (JsonElement hour : detail.getAsJsonArray("hourly")) {
            JsonObject info = hour.getAsJsonObject().getAsJsonObject("weatherInfo");
            assertTrue(hours.contains(info.get("timeText").getAsString()));
            assertTrue(hours.contains(info.get("temp").getAsInt() + "°"));
        }
        JsonObject uv = detail.getAsJsonObject("ultravioletInfo");
        View uvItem = item(7);
        assertEquals(uv.get("title").getAsString(), text(uvItem, R.id.tv_ultraviolet_title_desc));
        assertEquals(uv.get("descriptionLong").getAsString(), text(uvItem, R.id.tv_ultraviolet_sun_content));
        // The sun view draws sunrise and sunset with a 日出 or 日落 prefix and one space.
        List<String> sun = drawnTexts(uvItem.findViewById(R.id.sun_rise_set_view));
        assertTrue(sun.contains("日出 " + uv.get("sunrise").getAsString()));
        assertTrue(sun.contains("日落 " + uv.get("sunset").getAsString()));
        View lifeIndex = item(3);
        assertEquals("冷", text(lifeIndex, R.id.tv_cloth_index));
        List<String> grid = texts(lifeIndex.findViewById(R.id.grid_line_view));
        for (JsonElement index : detail.getAsJsonArray("lifeIndex")) {
            String name = index.getAsJsonObject().get("name").getAsString();
            // Every life index other than 穿衣指数 must be in the grid, and 穿衣指数 must not be in it.
            assertEquals(!"穿衣指数".equals(name), grid.contains(name)); // the clothing index has its own row
        }
    }

    @Test
    public void tappingALifeIndexOpensItsDetailPage() throws Exception {
        // withText returns the parent of the matching text, which is the view that takes the
        // click.
        withText(item(3).findViewById(R.id.grid_line_view), "感冒指数").performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(LivingIndexDetailActivity.class.getName(), intent.getComponent().getClassName());
        View shown = Robolectric.buildActivity(LivingIndexDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // The test relies on entry 2 of the served lifeIndex list being 感冒指数.
        JsonObject cold = detail.getAsJsonArray("lifeIndex").get(2).getAsJsonObject();
        assertEquals("感冒指数", text(shown, R.id.tv_living_index_title));
        assertEquals(cold.get("level").getAsString(), text(shown, R.id.tv_living_index_level));
        assertEquals(cold.get("text").getAsString(), text(shown, R.id.tv_living_index_text));
        assertEquals("北京", text(shown, R.id.tv_living_index_city));
    }

    /** The row of the shown day's detail list holding the given item type, scrolled into view. */
    private View item(int type) throws InterruptedException {
        RecyclerView list = detailList();
        // findItemPosition maps the item type to its adapter position. The view holder exists only
        // after the scroll has been laid out, hence the wait.
        int position = ((DailyDetailAdapter) list.getAdapter()).findItemPosition(type);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Throws NullPointerException if the row was still not laid out when the wait ended.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The detail list of the day the pager shows, null before it is made. */
    private RecyclerView detailList() {
        ViewPager pager = page.findViewById(R.id.viewpager);
        // An adapter that is missing or has no pages means no day exists yet. Otherwise the
        // current day's view is reached through the adapter's getItem, and it stays null until
        // that fragment has a view.
        View day = pager.getAdapter() == null || pager.getAdapter().getCount() == 0 ? null
                : ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return day == null ? null : day.findViewById(R.id.rcv_daily);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 150 rounds of 100 ms looper time plus 20 ms real sleep (about 18 s at most),
        // stopping once done holds. It does not fail on timeout; the caller's next read does.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Runs another 500 ms of looper time even after done holds, so work posted after the
        // condition turned true also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects non-empty TextView texts depth-first in child order, so parents come before their
     * children and siblings come left to right in the tree.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The clickable cell holding the text. */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only the first match is used, a view whose text contains the string.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /** The texts a custom view draws on its canvas. */
    private static List<String> drawnTexts(View view) {
        List<String> out = new ArrayList<>();
        // Draws the view onto a canvas of the view's own size that records each drawText(String,
        // float, float, Paint) call. Other drawText overloads are not recorded. The view needs a
        // nonzero size, since createBitmap rejects a width or height of 0.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }
}
