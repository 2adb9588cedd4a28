/*
 * Drives the reward video of ad sense 10004 from start to finish. setUp points the app at the
 * local server, sets official privacy consent and waits for the ad SDK to report a successful
 * init. showRewardVideo asks the launcher for the video, resolves the intent it started and builds
 * that page with Robolectric. One test plays the video to its close button and checks the order of
 * the statistics events. The other forces a load failure and checks that the registered listener
 * gets the error and the page finishes.
 */
package ads.reward;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import app.ads.settings.CloudAdInitializer;
import app.ads.settings.SdkInitHelper;
import app.sdk.ad.reward.RewardVideoCallback;

import com.bykv.vk.openvk.AdPlaceholderView;
import com.bykv.vk.openvk.TTVfNative;
import com.galdetix.env.EnvSwitcher;
import com.talrelin.ads.CloudAdManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.shell.sdk.CloudErrorCode;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoLauncherTest {

    /**
     * Gives the condition at most 50 steps of 100 ms of main-looper time, each followed by a 20 ms
     * real sleep for background threads. It stops as soon as the condition holds and fails the
     * test if it never does.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        int port = server.StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // Consent is set before init, because init without consent starts nothing (see
        // CloudAdInitializerTest).
        PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
        CloudAdInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        waitFor(CloudAdManager::isInitSuccess);
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    /** Shows the reward video of ad sense 10004 (CSJ) and opens the page its started link resolves to. */
    private static Activity showRewardVideo() throws Exception {
        RewardVideoLauncher.showRewardVideo("rewardVideo", "10004", "fishing");
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        ResolveInfo page = app.getPackageManager().resolveActivity(started, 0);
        assertEquals("com.zalbevan.shell.sdk.CloudAdActivity", page.activityInfo.name);
        // Robolectric only records started activities, so the resolved class is built here with
        // the launcher's own intent; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(page.activityInfo.name).asSubclass(Activity.class), started).setup().get();
    }

    @Test
    public void theVideoPlaysToTheRewardAndClosingItEndsThePage() throws Exception {
        SdkInitHelper.init(RuntimeEnvironment.getApplication()); // statistics, where the callback reports
        Activity page = showRewardVideo();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog video = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the placeholder's 5-second video
        // After the video has run out the page is still open, so only the close click below
        // finishes it.
        assertFalse(page.isFinishing());
        AdPlaceholderView ad = (AdPlaceholderView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        ad.getCloseButton().performClick();
        waitFor(page::isFinishing);
        assertFalse(video.isShowing());
        // Keeps only the StatisticsReporter messages for the reward-video category and cuts each
        // one at its first space, so "start category=..." becomes "start". The result lists the
        // events in the order they were reported.
        String reported = ShadowLog.getLogsForTag("StatisticsReporter").stream().map(l -> l.msg)
                .filter(m -> m.contains("category=inspireVideoAd")).map(m -> m.substring(0, m.indexOf(' ')))
                .collect(Collectors.toList()).toString();
        assertEquals("[requestSuccess, start, complete, reward]", reported);
    }

    @Test
    public void aFailedLoadReachesTheRegisteredListenerAndEndsThePage() throws Exception {
        // A one-element array lets the anonymous callback store the error, since a captured local
        // must be effectively final.
        CloudError[] error = new CloudError[1];
        CloudAdManager.registerRewardVideoListener(new RewardVideoCallback("10004") {
            @Override
            public void onError(CloudError e) {
                error[0] = e;
            }
        });
        // The next load fails with third-party code 40001. The assertions below expect it to reach
        // the listener as NO_FILL with the message kept.
        TTVfNative.setFailNextLoad(40001, "no ad to show");
        Activity page = showRewardVideo();
        waitFor(page::isFinishing);
        assertEquals(CloudErrorCode.NO_FILL, error[0].getCode());
        assertTrue(error[0].getMessage(), error[0].getMessage().contains("no ad to show"));
    }
}
