/*
 * Drives a signed-in paying member through the flu page under Robolectric. A local server is
 * started and its address set in a system property, the area model gets one county, and the member
 * signs in through the user centre's login page. Then the flu page is opened and each section's
 * shown text is read back. idleUntil lets background work and the main looper run until a
 * condition holds, and texts gathers what a section displays. The sign-in must have made the user
 * a paying member before the page is built, because the test expects the page's member masks to be
 * gone.
 */
package com.zalrevio.module.member.influenza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.core.config.util.AppContext;
import app.user.manager.UserManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.member.influenza.view.InfluenzaDailyHourView;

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
public class InfluenzaActivityTest {

    /**
     * Runs at most 50 rounds, each advancing the main looper's clock by 100 ms and then sleeping
     * 20 ms so other threads can deliver their results. If the condition never holds, it returns
     * quietly after about 5 s of looper time, and the assertions that follow fail instead.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Walks the view tree depth first and appends the text of every TextView that isShown. isShown
     * needs the view and each ancestor to be visible, so text under a GONE part is left out.
     * EditText and Button count too, as both extend TextView.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so the server address is cleared to keep it
        // from reaching later tests.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aMemberSeesTheHeaderMapWeekHoursAndQuestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        ARouter.init(app);
        AppContext.init(app);
        AreaModel.getInstance().reload();
        // The area list is reloaded and given its county before any page opens, since every page
        // below is built only after this.
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        // the member signs in on the user centre's page; the user server then reports the membership
        UcStandIn.setMembershipForTest(true);
        UserManager users = UserManager.getInstance();
        users.registerLoginStateListener();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the login page's intent is only recorded on host, so the next line
        // fetches it with getNextStartedActivity and builds the login activity from it by hand.
        users.checkLoginWithActivity(host);
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The form is the first child of the content frame; its child 1 takes the phone number and
        // its child 2 submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13812345678");
        form.getChildAt(2).performClick();
        // Waits until the user server's answer to the login has made the user a paying member.
        idleUntil(users::isPayVip);

        InfluenzaActivity activity = Robolectric.buildActivity(InfluenzaActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The scroll view turns VISIBLE once the page shows its data, so every section check waits
        // for it.
        idleUntil(() -> activity.mScrollView.getVisibility() == View.VISIBLE);
        assertTrue(texts(activity.mInfluenzaHeaderView, new ArrayList<>()).contains("较易发"));
        assertTrue(texts(activity.mInfluenzaMapView, new ArrayList<>()).containsAll(Arrays.asList("流感病毒活力地图", "今天", "明天")));
        assertTrue(texts(activity.mInfluenzaWeekView, new ArrayList<>()).containsAll(Arrays.asList("流感样病例百分比", "5.2%", "甲型H1N1")));
        assertTrue(texts(activity.mInfluenzaQuestionView, new ArrayList<>()).contains("如何预防流感？"));
        InfluenzaDailyHourView hours = activity.mInfluenzaDailyHourView;
        // The list starts on the daily view, so the daily labels are checked first.
        assertTrue(texts(hours.mList, new ArrayList<>()).containsAll(Arrays.asList("今天", "周五", "易发")));
        hours.mDailyHourSwitchView.findViewById(R.id.rl_container_right).performClick(); // the hourly forecast
        // Tapping the right half of the switch queues its work on the main looper; idle runs it so
        // the list holds the hourly rows before it is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(hours.mList, new ArrayList<>()).containsAll(Arrays.asList("10:00", "12:00", "易发")));
        // the member's hours and map carry no member mask
        assertEquals(View.GONE, hours.mLlVipMask.getVisibility());
        assertEquals(View.GONE, activity.mInfluenzaMapView.mIvPicVipMask.getVisibility());
    }
}
