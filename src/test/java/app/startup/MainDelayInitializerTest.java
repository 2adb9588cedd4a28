/*
 * Checks that a tourist who agrees to the privacy policy later still gets the consent-gated part
 * of the delayed start. TouristApp sets tourist state and one saved area before the real
 * WeatherApplication.onCreate runs. The test lets the home page's delayed start run and confirms
 * SdkInitializer is not initialized. It then taps a main tab that opens TouristsGuideActivity,
 * agrees there, and expects SdkInitializer to be initialized within 3 s of looper time.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.config.util.AppContext;
import app.h5.offline.SdkInitializer;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.WeatherApplication;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.privacy.TouristsGuideActivity;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainDelayInitializerTest.TouristApp.class)
public class MainDelayInitializerTest {

    /** A user who went on as a tourist and added Beijing on an earlier run. */
    public static class TouristApp extends WeatherApplication {
        @Override
        public void onCreate() {
            // All of this runs before super.onCreate, so the application's own start-up already
            // sees the tourist state and a current area at index 0.
            AppContext.init(this);
            PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.TOURISTS);
            AreaModel.getInstance().addArea(this, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
            AreaModel.getInstance().setCurrentIndex(0);
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Set once per class, before the application of any test reaches the server.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @Test
    public void aTouristWhoAgreesLaterGetsTheConsentStepsOfTheDelayedStart() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Ten seconds are 20 idle passes of 500 ms each.
        idle(Duration.ofSeconds(10)); // the home page's delayed start runs, without consent
        assertFalse(SdkInitializer.isInitialized());
        // The tab is found by its label text inside mMainTabLayout; as a tourist, the tap starts
        // the guide page read on the next line.
        NewMainActivityColdStartTest.tap(main.getWindow().getDecorView(), NewMainActivityColdStartTest.find(main.mMainTabLayout, "工具"));
        TouristsGuideActivity guide = Robolectric.buildActivity(TouristsGuideActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Clicking agree is the only consent step; nothing else changes between the two
        // SdkInitializer checks.
        guide.findViewById(R.id.tv_policy_guide_agree_btn).performClick();
        idle(Duration.ofSeconds(3));
        assertTrue(SdkInitializer.isInitialized()); // fastH5, the last of the steps
    }

    private static void idle(Duration time) throws InterruptedException {
        // Integer division sets the pass count, so 3 s gives 6 passes and any duration under 500
        // ms gives none.
        for (long i = 0; i < time.toMillis() / 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }
}
