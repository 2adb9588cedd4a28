/*
 * Checks that the home tab's announcement strip shows the bulletin loaded with the launch ads,
 * together with the current city's minute-rain data. Beijing is stored, CloudAdManager2 is asked
 * for launch ads, and the test waits until GeneralContentManager holds a bulletin-board ad. Only
 * then is MainFrag created and hosted. The test next polls until the announcement layout exists
 * and AnnouncementLayout.precipitationOf returns data. It then checks visibility, the text and the
 * H5 URL.
 */
package com.zalrevio.homepage.minutetrend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ad.launch.cloud.CloudAdManager2;
import app.core.config.util.AppContext;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.MainFrag;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.midware.advertise.bulletiboard.GeneralContentManager;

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
public class AnnouncementLayoutTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    /**
     * One waiting step: 100 ms of paused-looper time plus 20 ms of real sleep for background
     * threads. Callers repeat it up to 50 times.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    @Test
    public void theHomeTabShowsTheAnnouncementOfTheLaunchAdsWithTheCurrentCitysMinuteRain() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Context ctx = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(ctx,
                new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));

        CloudAdManager2.getInstance().requestLaunchAds();
        // This loop does not assert, so a missing ad surfaces only in the checks after MainFrag is
        // built.
        for (int i = 0; i < 50 && GeneralContentManager.getInstance().getBulletBoardAd() == null; i++) {
            idle();
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrag mainFrag = new MainFrag();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFrag).commitNow();
        mainFrag.initFrom("init");

        AnnouncementLayout layout = null;
        // The view is looked up after each idle step, and the loop ends once it exists and has
        // precipitation data. If it is still null after 50 steps, the visibility check throws a
        // NullPointerException rather than failing an assertion.
        for (int i = 0; i < 50 && (layout == null || AnnouncementLayout.precipitationOf(layout) == null); i++) {
            idle();
            layout = mainFrag.getView().findViewById(R.id.home_announcement_layout);
        }
        assertEquals(View.VISIBLE, layout.getVisibility());
        TextView text = layout.findViewById(R.id.tv_content);
        assertEquals("明天有雨，出门记得带伞", text.getText().toString());
        assertNotNull(AnnouncementLayout.precipitationOf(layout).getH5Url());
    }
}
