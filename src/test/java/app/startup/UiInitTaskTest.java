/*
 * Follows one process from first launch to consent. The test walks up to four started pages until
 * it reaches TouristsGuideActivity. It shows that before consent a login request starts nothing
 * and PushHelper is not initialized, then clicks agree. It waits for the push register id to be
 * stored and retries performLogin on each pass until a UcLoginActivity start appears.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.ads.settings.PushHelper;
import app.base.common.storage.prefs.PreferenceStore;
import app.user.manager.UserManager;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.core.framework.AppStateMonitor;
import com.usercenter2345.UcLoginActivity;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.module.user.onekey.OneKeyDialogType;
import com.zalrevio.privacy.TouristsGuideActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UiInitTaskTest {

    @Test
    public void consentGivenInTheFirstRunStartsLoginAndPushInThatRun() throws Exception {
        // Set inside the test, so the server starts before the first page is built.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
        Activity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // main keeps the first NewMainActivity as the host for login requests, even after activity
        // moves on to later pages.
        NewMainActivity main = (NewMainActivity) activity;
        // the launcher leads a new user to the privacy guide
        for (int hop = 0; hop < 4 && !(activity instanceof TouristsGuideActivity); hop++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each hop idles, then builds the page that was just started, passing on its intent.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        assertTrue(AppStateMonitor.getInstance().isResumedActivity(activity)); // the app's start follows its pages from the first
        UserManager.getInstance().performLogin(main, OneKeyDialogType.TRY_USE);
        // Checked before any consent, so a null start here means performLogin did nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no consent, no user centre
        assertFalse(PushHelper.isInitialized());

        activity.findViewById(R.id.tv_policy_guide_agree_btn).performClick();
        // Allows up to 20 passes of about 1 s of looper time each, stopping once the register id
        // is non-empty.
        for (int i = 0; i < 20 && PreferenceStore.getInstance().getString("push_register_id_JPUSH").isEmpty(); i++) {
            idle();
        }
        assertFalse(PreferenceStore.getInstance().getString("push_register_id_JPUSH").isEmpty());
        // Empties the queue so the loop below sees only what performLogin starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent login = null;
        // the user centre step follows push in the same background task: a tap before it has run does nothing
        for (int i = 0; i < 20 && login == null; i++) {
            // performLogin is called again on every pass, because a call made before the
            // user-centre step has run starts nothing.
            UserManager.getInstance().performLogin(main, OneKeyDialogType.TRY_USE);
            idle();
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(UcLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Ten 100 ms steps give 1 s of looper time per call.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
