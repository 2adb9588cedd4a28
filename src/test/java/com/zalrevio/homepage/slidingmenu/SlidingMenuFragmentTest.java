/*
 * Exercises the side drawer of NewMainActivity under AgreedUserApp's stored cities. After the home
 * tab shows "3°" and "跳过" is gone, opening the menu must list Beijing. Tapping Pudong must close
 * the drawer, make 58362 current and show its weather. Edit mode plus delete then leaves one area
 * and one home page, with Pudong still current. find, tap, idle and waitFor are
 * NewMainActivityColdStartTest's helpers.
 */
package com.zalrevio.homepage.slidingmenu;

import static com.zalrevio.activity.NewMainActivityColdStartTest.find;
import static com.zalrevio.activity.NewMainActivityColdStartTest.idle;
import static com.zalrevio.activity.NewMainActivityColdStartTest.tap;
import static com.zalrevio.activity.NewMainActivityColdStartTest.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Beijing (current) and Pudong are stored by the consented app of NewMainActivityColdStartTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewMainActivityColdStartTest.AgreedUserApp.class)
public class SlidingMenuFragmentTest {

    /**
     * Runs once for the class, so every test here shares one server and one property value.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @AfterClass
    public static void stopUsingServer() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theSlidingMenuListsTheCitiesAndATapOnOneShowsItsWeatherOnTheHomeTab() throws Exception {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // Both conditions must hold, so the menu button is tapped only after "跳过" has left the
        // window and the home weather is up.
        waitFor(window, () -> find(window, "3°") != null && find(window, "跳过") == null);
        tap(window, activity.findViewById(R.id.iv_main_frag_menu));
        assertTrue(activity.isDrawerOpen());
        View menu = activity.findViewById(R.id.mSlidingContainer);
        assertNotNull(find(menu, "北京"));

        tap(window, find(menu, "浦东新区"));
        // The drawer must be hidden and Pudong's "8°" shown before the current area and title are
        // read.
        waitFor(window, () -> !activity.isDrawerVisible() && find(window, "8°") != null);
        assertEquals("58362", AreaModel.getInstance().getCurrentArea().getAreaId());
        assertEquals("浦东新区", ((TextView) activity.findViewById(R.id.tv_main_frag_title)).getText().toString());
        assertNotNull(find(window, "阴"));

        // edit mode, then delete Beijing: home keeps one page, Pudong's
        tap(window, activity.findViewById(R.id.iv_main_frag_menu));
        tap(window, find(menu, "编辑"));
        tap(window, find(menu, "删除"));
        ViewPager pages = activity.findViewById(R.id.vp_main_frag);
        pages.requestLayout(); // the home pages' next layout
        idle(window);
        // The model and the pager must both drop to one entry. The current area stays 58362
        // because the deleted city was not the current one.
        assertEquals(1, AreaModel.getInstance().getAreas().size());
        assertEquals(1, pages.getChildCount());
        assertEquals("58362", AreaModel.getInstance().getCurrentArea().getAreaId());
    }
}
