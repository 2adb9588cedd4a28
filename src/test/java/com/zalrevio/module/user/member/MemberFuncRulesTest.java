/*
 * Signs in a trial member with four functions opened and checks the rules that MemberFuncManager
 * and the member pages apply. It checks which function names count as opened, and that the
 * member-function hint shows the first time each opened function's page opens that day. It also
 * checks that the hint stops after three in a day. hintOn and guided read a page's state. Pages
 * are opened in a fixed order, because the day's hint count carries over from one page to the
 * next.
 */
package com.zalrevio.module.user.member;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ads.config.AppConfigManager;
import app.core.config.util.AppContext;
import app.user.manager.UserManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.member.compare.activity.WeatherCompareActivity;
import com.zalrevio.module.member.fish.activity.FishingIndexActivity;
import com.zalrevio.module.member.influenza.InfluenzaActivity;
import com.zalrevio.module.member.starry.StarryActivity;
import com.zalrevio.module.user.member.view.MemberFuncGuideDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberFuncRulesTest {

    /**
     * Up to 50 rounds of 100 ms looper time plus a 20 ms sleep, stopping early as soon as done
     * holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Opens the page; true when it shows the trial member's "using a member function" hint. */
    private static boolean hintOn(FragmentActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> hint = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, anywhere
        // under the page's decor view; an empty result means no hint.
        page.getWindow().getDecorView().findViewsWithText(hint, "您正在使用会员功能", View.FIND_VIEWS_WITH_TEXT);
        return !hint.isEmpty();
    }

    private static boolean guided(FragmentActivity page) {
        // Counts a guide as soon as it is among the added fragments, whether or not its dialog is
        // showing.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof MemberFuncGuideDialog) return true;
        return false;
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aTrialMemberGetsOnlyItsOpenedFunctionsAndTheHintOncePerFunctionAndAtMostThriceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        ARouter.init(app);
        AppContext.init(app);
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        AppConfigManager.getInstance().requestAppConfig("test"); // the hint's text and its daily limit (3)
        // false makes the user a trial rather than a paying member, and the names after it are the
        // functions opened for that trial.
        UcStandIn.setMembershipForTest(false, "fluForecast", "starryForecast", "weatherCompare", "weatherFish");
        UserManager users = UserManager.getInstance();
        users.registerLoginStateListener();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        users.checkLoginWithActivity(host);
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13812345678");
        form.getChildAt(2).performClick();
        // Both must be in place before any page opens: the trial state and the config that carries
        // the hint's text and limit.
        idleUntil(() -> users.isTrialVip() && AppConfigManager.getInstance().getAppConfig().getVipUseFuncConfig() != null);
        assertTrue(users.isTrialVip());

        MemberFuncManager funcs = MemberFuncManager.getInstance();
        assertTrue(funcs.getFuncStatus("fluForecast_hourly").isEnable()); // a suffix names the same function
        assertFalse(funcs.getFuncStatus("weatherTide").isEnable());       // not opened for this trial

        InfluenzaActivity flu = Robolectric.buildActivity(InfluenzaActivity.class).setup().get();
        // The hint count runs: flu 1, the second flu page 0 (already shown for that function
        // today), starry 2, compare 3, fish would be 4, which is over the limit of 3. Reordering
        // these opens, or adding one before fish, changes which page is refused.
        assertTrue(hintOn(flu));
        // With fluForecast opened, the trial member sees the map without its mask.
        assertEquals(View.GONE, flu.mInfluenzaMapView.mIvPicVipMask.getVisibility());
        assertFalse(hintOn(Robolectric.buildActivity(InfluenzaActivity.class).setup().get())); // once a day per function
        StarryActivity starry = Robolectric.buildActivity(StarryActivity.class).setup().get();
        assertTrue(hintOn(starry));
        // A page for an opened function adds no guide dialog, even when its hint is not shown.
        assertFalse(guided(starry));
        assertTrue(hintOn(Robolectric.buildActivity(WeatherCompareActivity.class).setup().get()));
        FishingIndexActivity fish = Robolectric.buildActivity(FishingIndexActivity.class).setup().get();
        assertFalse(hintOn(fish)); // the fourth hint of the day is not shown
        assertFalse(guided(fish));
    }
}
