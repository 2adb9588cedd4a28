/*
 * Checks where the home page places its ads for a returning user, using AgreedUserApp's stored
 * state, and checks that an ad's place is hidden when a load fails. Each test opens the launcher,
 * skips the splash, waits for the home weather, and then finds views by id or text with the
 * cold-start test's helpers. Failures are forced with each ad SDK class's setFailNextLoad hook
 * just before the action that triggers a load. After each test the activity is destroyed, because
 * SDKs and models are process-wide singletons.
 */
package com.zalrevio.homepage;

import static com.zalrevio.activity.NewMainActivityColdStartTest.find;
import static com.zalrevio.activity.NewMainActivityColdStartTest.idle;
import static com.zalrevio.activity.NewMainActivityColdStartTest.tap;
import static com.zalrevio.activity.NewMainActivityColdStartTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdetix.env.EnvSwitcher;
import com.noah.api.NoahSdk;
import com.octopus.ad.Octopus;
import com.hihonor.adsdk.base.HnAds;
import com.talrelin.ads.CloudAdManager;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.midware.ad.express.view.BaseExpressAdContainerView;
import com.zalrevio.midware.advertise.titleAd.HomeTitleAdView;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The home page's ads as a returning user sees them past the splash: each in its place, and the place hidden when the load fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewMainActivityColdStartTest.AgreedUserApp.class)
public class HomeAdsTest {

    /**
     * Set by openHome at the start of each test and torn down by closeHome after it.
     */
    private ActivityController<NewMainActivity> controller;
    private NewMainActivity activity;
    private View window;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set once per class; the same address serves all three tests.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @AfterClass
    public static void stopUsingServer() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    private void openHome() throws InterruptedException {
        // The ad SDK must report success before the launcher exists. The null window lets waitFor
        // idle without drawing.
        waitFor(null, CloudAdManager::isInitSuccess);
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        activity = controller.get();
        window = activity.getWindow().getDecorView();
        // The skip label only appears with the splash ad, so finding and tapping it also shows the
        // splash was displayed.
        waitFor(window, () -> find(window, "跳过") != null);
        tap(window, find(window, "跳过"));
        waitFor(window, () -> find(window, "3°") != null);
    }

    /** The tests share the process's singletons: the page goes, so that its title bar loads no more ads. */
    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    /**
     * Finds the home page for the given city index among MainFrag's child fragments. Returns null
     * until the pager has created that page.
     */
    private OneDayWeatherFrag page(int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFrag) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p instanceof OneDayWeatherFrag && ((OneDayWeatherFrag) p).getIndex() == index) return (OneDayWeatherFrag) p;
                }
            }
        }
        return null;
    }

    /**
     * A place shows an ad only if it and all its ancestors are visible and it holds at least one
     * child. The place must be a ViewGroup.
     */
    private static boolean shows(View place) {
        return place.getVisibility() == View.VISIBLE && place.isShown() && ((ViewGroup) place).getChildCount() > 0;
    }

    @Test
    public void theHeaderShowsTheSelfRenderAdBelowTheAirQualityAndHidesItsPlaceWhenTheLoadFails() throws Exception {
        openHome();
        View place = page(0).getView().findViewById(R.id.fl_header_self_render_ad);
        waitFor(window, () -> shows(place));

        HomeTitleAdView titleAd = window.findViewById(R.id.home_title_ad_view);
        waitFor(window, titleAd::isShown); // the title bar's ad, which Octopus also bids for, is in
        Octopus.setFailNextLoad(40002); // the next city's header loads when that city is shown
        ((androidx.viewpager.widget.ViewPager) window.findViewById(R.id.vp_main_frag)).setCurrentItem(1, false);
        // Switching without smooth scroll creates page 1, and 8° is the served temperature of the
        // second city (58362). The extra idle afterwards lets its header ad load fail.
        waitFor(window, () -> page(1) != null && find(page(1).getView(), "8°") != null);
        idle(window);
        // The failed load leaves the header place GONE, so it takes no room.
        assertEquals(View.GONE, page(1).getView().findViewById(R.id.fl_header_self_render_ad).getVisibility());
    }

    @Test
    public void theListHoldsAnExpressAdAfterTodayAndTomorrowAndAnotherAtItsEnd() throws Exception {
        openHome();
        ListView list = page(0).getView().findViewById(R.id.lv_one_day);
        // Positions below getHeaderCount() are list headers, and the test expects the first
        // express ad one row past them. With one header, for example, top is 2.
        int top = page(0).getHeaderCount() + 1;
        list.setSelection(top);
        // ListView children are indexed from the first visible position, hence the subtraction.
        // isAddAdView tells that the container has received an ad.
        waitFor(window, () -> list.getChildAt(top - list.getFirstVisiblePosition()) instanceof BaseExpressAdContainerView
                && ((BaseExpressAdContainerView) list.getChildAt(top - list.getFirstVisiblePosition())).isAddAdView());
        BaseExpressAdContainerView topAd = (BaseExpressAdContainerView) list.getChildAt(top - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, topAd.getVisibility());

        // Jumping to the last position brings the end-of-list ad into view as the last child.
        list.setSelection(list.getCount() - 1);
        waitFor(window, () -> list.getChildAt(list.getChildCount() - 1) instanceof BaseExpressAdContainerView
                && ((BaseExpressAdContainerView) list.getChildAt(list.getChildCount() - 1)).isAddAdView());

        // scrolled back to the top ad, which refreshes, and this load fails: the row takes no room
        NoahSdk.setFailNextLoad(40003, "huichuan no fill");
        // Selecting the row above the ad brings the same ad row back into view.
        list.setSelection(top - 1);
        idle(window);
        // setSelection reports no scroll state, so the idle state is delivered to the list's
        // scroll listener by hand to trigger the refresh.
        org.robolectric.Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(window);
        // topAd is the same row view held from before, and its failed refresh hides it.
        assertEquals(View.GONE, topAd.getVisibility());
    }

    @Test
    public void theTitleBarShowsItsAdAndRefreshesItWhenTheHomeTabComesBack() throws Exception {
        openHome();
        HomeTitleAdView titleAd = window.findViewById(R.id.home_title_ad_view);
        // The title bar's container may hold other views. Its last child must be an express ad
        // container that has received an ad.
        waitFor(window, () -> titleAd.isShown() && titleAd.mContainerFl.getChildAt(titleAd.mContainerFl.getChildCount() - 1) instanceof BaseExpressAdContainerView
                && ((BaseExpressAdContainerView) titleAd.mContainerFl.getChildAt(titleAd.mContainerFl.getChildCount() - 1)).isAddAdView());

        // All three ad SDK classes fail their next load, so the refresh on returning to the home
        // tab gets no ad from any of them.
        HnAds.setFailNextLoad("40001", "honor no fill");
        Octopus.setFailNextLoad(40002);
        NoahSdk.setFailNextLoad(40003, "huichuan no fill");
        // Leaving for the tools tab and coming back is what triggers the title ad's refresh.
        tap(window, find(activity.mMainTabLayout, "工具"));
        tap(window, find(activity.mMainTabLayout, "今日天气"));
        // With every source failing, the title ad view ends up GONE.
        waitFor(window, () -> titleAd.getVisibility() == View.GONE);
    }
}
