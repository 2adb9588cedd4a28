/*
 * Shows that MainFrag, hosted alone in a plain FragmentActivity, gives every stored city its own
 * OneDayWeatherFrag page with that city's weather from the local server. The test stores two
 * cities, waits for the first page's temperature, then switches to the second page. It checks the
 * second page's temperature, the shared title and the page's header background. waitForTemp polls
 * a named city's page and is reused by the pull-to-refresh test.
 */
package com.zalrevio.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragCitiesTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void eachAddedCityHasItsOwnPageWithItsWeather() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Context ctx = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(ctx, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        AreaModel.getInstance().addArea(ctx, new DBMenuArea(58362, DBMenuArea.AREA_TYPE_COUNTY, "上海", "上海市", null, null, 121.4, 31.2));
        // Index 0 makes Beijing the first page shown.
        AreaModel.getInstance().setCurrentIndex(0);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrag mainFrag = new MainFrag();
        // commitNow attaches MainFrag synchronously, so its view exists before initFrom starts
        // loading.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFrag).commitNow();
        mainFrag.initFrom("init");
        TextView title = mainFrag.getView().findViewById(R.id.tv_main_frag_title);
        assertEquals("3°", waitForTemp(mainFrag, "北京", "3°"));
        assertEquals("北京", title.getText().toString());

        // Swiping to the second city shows its own page, which fetches its own weather.
        mainFrag.setSelection(1);
        // The second stored area, 58362, is served with 8°.
        assertEquals("8°", waitForTemp(mainFrag, "上海", "8°"));
        // The title follows the selected page, so it now reads the second city's name.
        assertEquals("上海", title.getText().toString());
        // Its header background is the one for its weather code (26, 阴).
        for (Fragment f : mainFrag.getChildFragmentManager().getFragments()) {
            // Every child fragment is cast to OneDayWeatherFrag. Only the page whose area is named
            // 上海 has its background checked.
            if ("上海".equals(((OneDayWeatherFrag) f).getArea().getAreaName())) {
                // getCreatedFromResId is Robolectric's record of the resource a drawable was
                // loaded from.
                assertEquals(R.drawable.bg_overcast, shadowOf(f.getView().findViewById(R.id.home_header_container).getBackground())
                        .getCreatedFromResId());
            }
        }
    }

    /** The header temperature on the page of the given city, once it reads as expected (or after 5 s). */
    public static String waitForTemp(MainFrag mainFrag, String city, String expected) throws Exception {
        // Up to 100 rounds of 100 ms looper time and 50 ms sleep, stopping as soon as the text
        // equals the expected value.
        String temp = null;
        for (int i = 0; i < 100 && !expected.equals(temp); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            for (Fragment f : mainFrag.getChildFragmentManager().getFragments()) {
                OneDayWeatherFrag page = (OneDayWeatherFrag) f;
                // Pages without an area or a view yet are skipped, and if several pages match the
                // city the last one read wins. The result is null if no matching page ever had a
                // view; the caller asserts on whatever is returned.
                if (page.getArea() != null && city.equals(page.getArea().getAreaName()) && page.getView() != null) {
                    temp = ((TextView) page.getView().findViewById(R.id.tv_header_temp)).getText().toString();
                }
            }
        }
        return temp;
    }
}
