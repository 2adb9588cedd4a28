package app.deeplink.back;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ads.config.AppConfigManager;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.homepage.splash.IntentDispatcherTest;
import com.zalrevio.widget.activity.WidgetStyleActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** A partner app opens this one by a deep link whose source the served app config knows (IntentDispatcherTest's user). */
@RunWith(RobolectricTestRunner.class)
@Config(application = IntentDispatcherTest.OneCityApp.class)
public class DeeplinkBackManagerTest {

    /**
     * The server address is set once for the whole class, before any activity reads it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @Test
    public void theDeepLinksPageShowsTheBackButtonWhichReturnsToTheSourceAndGoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        View home = main.get().getWindow().getDecorView();
        // The back button depends on the config's back-button list, so the test waits for that
        // list before sending the link.
        NewMainActivityColdStartTest.waitFor(home, () -> AppConfigManager.getInstance().getAppConfig().getBackBtnCfgList() != null);
        // Drops the activities started during launch, so the next one peeked is the page the deep
        // link opens.
        shadowOf(app).clearNextStartedActivities();
        // the running app (its launcher page is single-task) gets the partner's link
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.zalrevio/arWidget/activity/widgetAddGuide?from=partner")));
        // Waits until the link has started an activity.
        NewMainActivityColdStartTest.waitFor(home, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetStyleActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WidgetStyleActivity.class, opened).setup().get();
        View window = page.getWindow().getDecorView();
        View back = NewMainActivityColdStartTest.find(window, "返回合作方");
        assertNotNull(back);

        back.performClick();
        assertEquals("partner://back", shadowOf(app).getNextStartedActivity().getDataString());
        NewMainActivityColdStartTest.idle(window);
        assertNull(NewMainActivityColdStartTest.find(window, "返回合作方"));
    }
}
