/*
 * Signs a member in and opens the fishing index page, checking its day tabs, today's index, hourly
 * rows, tides and sea ports. Setup matches the comparison test: a local HTTP server, one menu
 * city, a login through the user centre's form, then polling until the user is a paying member.
 * The page counts as loaded once a wind text from the data appears anywhere in the decor view.
 * Tapping the Friday tab moves the pager to page 2, and pointsOf() reads that page's index once
 * its view exists.
 */
package com.zalrevio.module.member.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.config.util.AppContext;
import app.user.manager.UserManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.member.fish.activity.FishingIndexActivity;
import com.zalrevio.module.member.fish.adapter.FishIndexDailyAdapter;
import com.zalrevio.module.user.member.view.MemberFuncGuideDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FishingIndexMemberTest {

    /**
     * Polls up to 50 passes of 100 ms looper time plus 20 ms real sleep, and returns without
     * failing on timeout.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first walk that collects the text of TextViews for which isShown() is true, in
     * child-index order.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aMemberSeesTheDayTabsWithEachDaysIndexHoursTidesAndSeaports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        ARouter.init(app);
        AppContext.init(app);
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        // the member signs in on the user centre's page; the user server then reports the membership
        UcStandIn.setMembershipForTest(true);
        UserManager users = UserManager.getInstance();
        users.registerLoginStateListener();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        users.checkLoginWithActivity(host);
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13812345678");
        form.getChildAt(2).performClick();
        idleUntil(users::isPayVip);

        FishingIndexActivity activity = Robolectric.buildActivity(FishingIndexActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The wind text comes from the served data, so seeing it in the decor view means the page
        // has bound its data.
        idleUntil(() -> texts(root, new ArrayList<>()).contains("西北风2级"));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof MemberFuncGuideDialog); // a member gets no guide
        }
        List<String> tabs = texts(activity.mTabIndicator, new ArrayList<>());
        // Each tab gives a label then a date, so the first six texts are three label/date pairs;
        // 14 visible texts are expected across the whole indicator.
        assertEquals(Arrays.asList("今天", "01/15", "明天", "01/16", "周五", "01/17"), tabs.subList(0, 6));
        assertEquals(14, tabs.size());

        // today's page: the index, the hours, then the tides of the first of the sea ports
        RecyclerView today = ((FishIndexDailyFragment) activity.getSupportFragmentManager().getFragments().get(0)).mRcvDailyWeather;
        // The index and its rating are read from the points view's content description rather than
        // its drawn content.
        assertEquals("钓鱼指数86分，口好", today.findViewById(R.id.fish_daily_points_view).getContentDescription());
        // Scrolling to position 3 makes the list bind the hourly and tide rows; idling lets that
        // layout pass run before the texts are read.
        today.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(today, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("逐小时钓鱼天气", "10:00", "口一般", "潮汐",
                "塘沽", "北塘", "大港", "高潮", "06:12", "270cm", "低潮")));

        // a tab opens its day, which loads and shows that day's index
        ArrayList<View> friday = new ArrayList<>();
        activity.mTabIndicator.findViewsWithText(friday, "周五", View.FIND_VIEWS_WITH_TEXT);
        ((View) friday.get(0).getParent()).performClick();
        // Waits for both the pager to reach page 2 and that page's view to be created, since
        // either can come first.
        idleUntil(() -> activity.mViewPager.getCurrentItem() == 2 && pointsOf(activity, 2) != null);
        assertEquals("钓鱼指数86分，口好", pointsOf(activity, 2));
    }

    /**
     * Looks up the fragment for a page through the adapter and returns the points view's content
     * description. It returns null while the fragment has no view yet or the view lacks the points
     * view, which lets callers poll on it.
     */
    private static CharSequence pointsOf(FishingIndexActivity activity, int page) {
        Fragment f = ((FishIndexDailyAdapter) activity.mViewPager.getAdapter()).getItem(page);
        View v = f.getView() == null ? null : f.getView().findViewById(R.id.fish_daily_points_view);
        return v == null ? null : v.getContentDescription();
    }
}
