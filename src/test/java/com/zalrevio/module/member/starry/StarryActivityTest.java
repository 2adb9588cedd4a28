/*
 * Signs a member in through the user centre's login page and checks the starry-sky page. Both
 * UserManager and MainServiceBridge must report the paying membership first. Once the page's
 * scroll view appears, no guide dialog may have been added, and the header, guide, hourly and
 * daily sections must show the expected labels and numbers. Membership is set on UcStandIn before
 * the login, because the server's answer to that login carries it.
 */
package com.zalrevio.module.member.starry;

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

import app.core.config.util.AppContext;
import app.user.manager.UserManager;

import app.service.MainServiceBridge;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.zalrevio.homepage.model.AreaModel;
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
public class StarryActivityTest {

    /**
     * Up to 50 rounds of 100 ms of main-looper time, each followed by a 20 ms sleep for background
     * threads. It returns without failing when time runs out, leaving the failure to the
     * assertions.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Collects shown TextView text depth first. isShown excludes any view under a hidden ancestor,
     * so a section's texts are only what the user could see.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @After
    public void tearDown() {
        // Clears the JVM-wide server address so later tests do not inherit it.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aMemberSeesTheHourlyDailyGuideAndLightPollution() throws Exception {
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
        // The login page is opened by an intent that Robolectric records but does not start, so it
        // is fetched with getNextStartedActivity and built by hand.
        users.checkLoginWithActivity(host);
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Child 1 of the form is the phone field and child 2 submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13812345678");
        form.getChildAt(2).performClick();
        idleUntil(users::isPayVip);
        assertTrue(MainServiceBridge.isMember()); // as the main module's service tells the widget pages

        StarryActivity activity = Robolectric.buildActivity(StarryActivity.class).setup().get();
        // The fragments are checked only after the scroll view is visible, so any guide the page
        // would add has had its chance to appear.
        idleUntil(() -> activity.mScrollView.getVisibility() == View.VISIBLE);
        // Every added fragment is checked, so a guide in any position fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof MemberFuncGuideDialog); // a member gets no guide
        }
        // containsAll needs each string to equal one whole shown text, in any order. So "78" and
        // "7" must each be a full TextView text; a longer text that merely contains them would not
        // match.
        assertTrue(texts(activity.mStarryHeaderView, new ArrayList<>()).containsAll(Arrays.asList("今晚观星指数", "78", "光污染等级", "7")));
        assertTrue(texts(activity.mStarryGuideView, new ArrayList<>()).containsAll(Arrays.asList("最佳观测时段", "21:00-02:00", "银河可见度")));
        assertTrue(texts(activity.mStarryHourlyView, new ArrayList<>()).containsAll(Arrays.asList("逐小时观星", "现在", "22:00", "66")));
        assertTrue(texts(activity.mStarryDailyView, new ArrayList<>()).containsAll(Arrays.asList("未来观星预报", "01月17日", "40", "不宜")));
    }
}
