/*
 * Opens the member pages with no one signed in and checks how each one treats a non-member. The
 * starry and compare pages show MemberFuncGuideDialog at once, while the flu page opens masked and
 * shows the guide only after its hourly mask is tapped. The second test follows the guide's
 * buttons. Closing the guide on the compare page finishes that page. On the flu page, confirm
 * starts UserWebViewActivity with a member-page URL, and closing the guide leaves the page open
 * and masked. setUp prepares the server, router, app context and area before each test.
 */
package com.zalrevio.module.user.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.member.compare.activity.WeatherCompareActivity;
import com.zalrevio.module.member.influenza.InfluenzaActivity;
import com.zalrevio.module.member.starry.StarryActivity;
import com.zalrevio.module.user.member.view.MemberFuncGuideDialog;
import com.zalrevio.module.user.page.UserWebViewActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Nobody signs in here: every member page meets a non-member. */
@RunWith(RobolectricTestRunner.class)
public class MemberGuideTest {

    /**
     * Stays 0 until the first setUp starts the server. Later setUps see the stored port and reuse
     * that server instead of starting another.
     */
    private static int port;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (port == 0) port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        ARouter.init(app);
        AppContext.init(app);
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
    }

    @After
    public void tearDown() {
        // Clears the shared address so it does not reach tests outside this class.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    /** Opens the page and waits until it shows its data (R.id.scrollview or layout_success). */
    private static <T extends FragmentActivity> T open(Class<T> page) throws InterruptedException {
        T activity = Robolectric.buildActivity(page).setup().get();
        // WeatherCompareActivity shows its data in layout_success while the other pages use
        // scrollview, so the view to wait for depends on the class.
        View content = activity.findViewById(page == WeatherCompareActivity.class ? R.id.layout_success : R.id.scrollview);
        // Up to 50 rounds of 100 ms looper time plus a 20 ms sleep. It returns even if content
        // never shows, leaving the failure to the caller's checks.
        for (int i = 0; i < 50 && !content.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }

    private static MemberFuncGuideDialog guideOf(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a guide whose dialog is showing counts. One that was added and then dismissed
            // is skipped, so after a close the result is null.
            if (f instanceof MemberFuncGuideDialog && ((MemberFuncGuideDialog) f).getDialog().isShowing()) return (MemberFuncGuideDialog) f;
        }
        return null;
    }

    @Test
    public void eachMemberPageShowsANonMemberItsGuide() throws Exception {
        for (Class<? extends FragmentActivity> page : Arrays.asList(StarryActivity.class, WeatherCompareActivity.class)) {
            MemberFuncGuideDialog guide = guideOf(open(page));
            // The page's simple name is the assertion message, so a failure names the page that
            // showed no guide.
            assertNotNull(page.getSimpleName(), guide);
            assertTrue(guide.getGuideView().isShown());
        }
        // the flu page opens with its hours and map under the member mask; a tap on a mask brings the guide
        InfluenzaActivity influenza = open(InfluenzaActivity.class);
        // On opening, the flu page shows no guide; its map mask is VISIBLE instead.
        assertNull(guideOf(influenza));
        assertEquals(View.VISIBLE, influenza.mInfluenzaMapView.mIvPicVipMask.getVisibility());
        MemberFuncGuideDialog guide = tapTheHourlyMask(influenza);
        assertNotNull(guide);
        assertTrue(guide.getGuideView().isShown());
    }

    private static MemberFuncGuideDialog tapTheHourlyMask(InfluenzaActivity influenza) {
        // The right half of the switch selects the hourly list, which a non-member sees under
        // mLlVipMask.
        influenza.mInfluenzaDailyHourView.mDailyHourSwitchView.findViewById(R.id.rl_container_right).performClick();
        assertEquals(View.VISIBLE, influenza.mInfluenzaDailyHourView.mLlVipMask.getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        influenza.mInfluenzaDailyHourView.mLlVipMask.performClick();
        // One second of looper time lets the guide dialog be added and shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return guideOf(influenza);
    }

    @Test
    public void theGuideLeadsToTheMemberPageAndClosingItLeavesOnlyAMembersOnlyPage() throws Exception {
        WeatherCompareActivity compare = open(WeatherCompareActivity.class);
        // Closing the guide on the compare page finishes the page itself.
        guideOf(compare).getGuideView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(compare.isFinishing());

        InfluenzaActivity influenza = open(InfluenzaActivity.class);
        MemberFuncGuideDialog guide = tapTheHourlyMask(influenza);
        guide.getGuideView().findViewById(R.id.cv_confirm).performClick(); // go and become a member
        Intent memberPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserWebViewActivity.class.getName(), memberPage.getComponent().getClassName());
        // The URL sits in the param_fragment_extras bundle under "URL", as in the container
        // intents, and both query parts are required.
        String url = memberPage.getBundleExtra("param_fragment_extras").getString("URL");
        assertTrue(url, url.contains("positionFrom=fluForecast") && url.contains("autoClose=1"));
        // Runs the work queued by the confirm click before the close button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        guide.getGuideView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the close, no showing guide is left on the flu page.
        assertNull(guideOf(influenza));
        assertFalse(influenza.isFinishing()); // the flu page stays, its parts still masked
        assertEquals(View.VISIBLE, influenza.mInfluenzaDailyHourView.mLlVipMask.getVisibility());
    }
}
