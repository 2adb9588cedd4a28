/*
 * Runs a push round trip under Robolectric. The class setup points the app at a local
 * StandInServer, and the test waits until a push register id is stored. It then delivers two
 * NotificationMessages through JPushServer and reads back what NotificationManager holds for each.
 * Finally it replays the first notification's content intent into NewMainActivity and follows the
 * activities started from there. The home page first starts an intent carrying only an action. Fed
 * back through newIntent, that action leads to a page whose fragment-class extra is AQIFragment.
 */
package app.push.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.base.common.storage.prefs.PreferenceStore;

import cn.jpush.android.api.JPushServer;
import cn.jpush.android.api.NotificationMessage;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.homepage.splash.IntentDispatcherTest;
import com.zalrevio.module.weather.aqi.AQIFragment;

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

/** Messages pushed to an agreed user with Beijing (IntentDispatcherTest's app), through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IntentDispatcherTest.OneCityApp.class)
public class NotificationHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks StandInServer.start for any free port, and the port it returns goes into
        // EnvSwitcher.LOCAL_SERVER_PROPERTY. This runs once, before any test in the class.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @Test
    public void twoMessagesInARowBothStayAndATappedOneOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Delivery waits until the stored register id is non-empty; waitFor takes no view here.
        NewMainActivityColdStartTest.waitFor(null, () -> !PreferenceStore.getInstance().getString("push_register_id_JPUSH").isEmpty());
        NotificationMessage aqi = message("m1", "空气质量提醒", "{\"pushType\":\"aqi\",\"areaId\":\"54511\",\"supportGroup\":true}");
        NotificationMessage uv = message("m2", "紫外线提醒", "{\"pushType\":\"ultraviolet\",\"areaId\":\"54511\",\"supportGroup\":true}");
        // Both deliveries must report true, and they are sent back to back, before any idling.
        assertTrue(JPushServer.deliver(aqi));
        assertTrue(JPushServer.deliver(uv));
        NewMainActivityColdStartTest.idle(null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up each notification by notificationId + 1 rather than by notificationId. Finding
        // both titles at their own id + 1 shows the second message did not replace the first.
        Notification first = shadowOf(manager).getNotification(aqi.notificationId + 1); // the app's own copy, in its group
        assertEquals("空气质量提醒", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("紫外线提醒", shadowOf(manager).getNotification(uv.notificationId + 1).extras.getString(Notification.EXTRA_TITLE));

        // Empties the started-activity queue, so the next peek sees only what the tapped
        // notification leads to.
        shadowOf(app).clearNextStartedActivities();
        // Builds the home page with the intent saved in the first notification's PendingIntent, as
        // a tap on it would deliver.
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class,
                shadowOf(first.contentIntent).getSavedIntent()).setup();
        // Polls until the home page starts something; that first intent names an action, not a
        // page.
        NewMainActivityColdStartTest.waitFor(null, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals("action_aqi", target.getAction());
        main.newIntent(target); // the single-task home page gets it
        NewMainActivityColdStartTest.idle(null);
        // The second start, after newIntent and idling, is the one carrying the fragment class.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AQIFragment.class, page.getSerializableExtra("param_fragment_class"));
    }

    private static NotificationMessage message(String id, String title, String extras) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = id;
        message.notificationTitle = title;
        message.notificationContent = title;
        message.notificationExtras = extras;
        return message;
    }
}
