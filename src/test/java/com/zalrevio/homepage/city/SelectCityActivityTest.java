/*
 * Drives the add-city flow from the home tab. Tapping the add button on a hosted MainFrag starts
 * SelectCityActivity. Picking a city, either from the menu list or from a search result, must
 * store it and start NewMainActivity with its area id. For the list pick, its weather must also
 * show on the home tab. The start intent captured from the add button is reused to build a second
 * SelectCityActivity for the search path. waitForText is shared with MyCitiesTest.
 */
package com.zalrevio.homepage.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.MainFrag;
import com.zalrevio.homepage.MainFragCitiesTest;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aCityChosenFromTheListOrBySearchIsAddedAndShownOnTheHomeTab() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrag mainFrag = new MainFrag();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFrag).commitNow();
        mainFrag.initFrom("init");

        mainFrag.getView().findViewById(R.id.iv_main_frag_add_city).performClick();
        // Under Robolectric, startActivity only records the intent, so it is read back here and
        // used to build the activity by hand.
        Intent select = shadowOf(app).getNextStartedActivity();
        SelectCityActivity list = Robolectric.buildActivity(SelectCityActivity.class, select).setup().get();
        waitForText(list.findViewById(R.id.rv_select_city_menu), "广州市").performClick();
        assertNotNull(DefaultCityProvider.getMenuAreaDao().getMenuCityByAreaId("59287", null));
        // Consumes one recorded start intent, so this must follow the click that starts the home
        // page.
        assertOpensHomeWith(app, "59287");
        assertEquals("19°", MainFragCitiesTest.waitForTemp(mainFrag, "广州市", "19°"));
        assertEquals("广州市", ((TextView) mainFrag.getView().findViewById(R.id.tv_main_frag_title)).getText().toString());

        SelectCityActivity search = Robolectric.buildActivity(SelectCityActivity.class, select).setup().get();
        EditText searchEdit = search.findViewById(R.id.et_select_city_search);
        searchEdit.requestFocus();
        // Typing into the search field fills rv_select_city_search, which waitForText then polls
        // for the result row.
        searchEdit.setText("深圳");
        waitForText(search.findViewById(R.id.rv_select_city_search), "深圳市").performClick();
        assertNotNull(DefaultCityProvider.getMenuAreaDao().getMenuCityByAreaId("59493", null));
        assertOpensHomeWith(app, "59493");
    }

    /**
     * Pops the next recorded start intent and checks that it names NewMainActivity and carries the
     * given areaid extra. Each call consumes one intent, so calls must match the clicks in order.
     */
    private static void assertOpensHomeWith(Application app, String areaId) {
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalrevio.activity.NewMainActivity", main.getComponent().getClassName());
        assertEquals(areaId, main.getStringExtra("areaid"));
    }

    /** The row of the list that shows the given text, once the list shows it. */
    public static View waitForText(ViewGroup list, String text) throws Exception {
        // found is filled only by a match and is checked right after each child, so the first
        // non-empty result returns the child that just matched.
        ArrayList<View> found = new ArrayList<>();
        // Up to 100 rounds of 100 ms looper time plus 50 ms real sleep, letting rows loaded on
        // other threads get bound. Only currently attached children are searched.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            for (int c = 0; c < list.getChildCount(); c++) {
                // TextView matches FIND_VIEWS_WITH_TEXT by case-insensitive containment, so
                // searching for "广州" also finds a row showing "广州市".
                list.getChildAt(c).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return list.getChildAt(c);
                }
            }
        }
        // Reached only after every round fails, naming the missing text.
        throw new AssertionError("no row " + text);
    }
}
