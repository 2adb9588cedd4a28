/*
 * Drives RouteBaseActivity the way a launcher shortcut would, with extras naming a showType and
 * its target, and checks the intent it starts and that it finishes itself. showType 3 with
 * targetUrl leads to WebViewActivity, carrying the URL and an isFromShortCut flag in the
 * param_fragment_extras bundle. showType 2 with a target action leads to an intent for that action
 * scoped to this app's package. The second test subscribes to EventBus, sends the INSTALL_SHORTCUT
 * broadcast to this package, and expects one ShortcutCreatedEvent marked as successful.
 */
package com.zalrevio.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.core.common.base.EventBus;
import app.core.config.util.AppContext;

import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.event.EventHub;
import com.zalrevio.module.browser.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutRouteTest {

    /**
     * The extras are copied into an explicit intent so the activity reads them from getIntent.
     * setup runs create, start and resume.
     */
    private static RouteBaseActivity open(Application app, Intent extras) {
        Intent intent = new Intent(app, RouteBaseActivity.class).putExtras(extras);
        return Robolectric.buildActivity(RouteBaseActivity.class, intent).setup().get(); // as the launcher starts it
    }

    @Test
    public void aWebShortcutOpensItsPageAndAnActionShortcutOfThisAppOpensItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test calls init itself, because Robolectric gives every test a fresh application.
        AppContext.init(app);
        String url = "https://h5.weather-app.example/tools/index.html";
        RouteBaseActivity web = open(app, new Intent().putExtra("showType", 3).putExtra("targetUrl", url));
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL travels inside a nested Bundle under "URL", not as a direct extra of the intent.
        assertEquals(url, page.getBundleExtra("param_fragment_extras").getString("URL"));
        assertTrue(page.getBundleExtra("param_fragment_extras").getBoolean("isFromShortCut"));
        // isFinishing shows the route activity called finish after starting its target.
        assertTrue(web.isFinishing());

        // the Baidu shortcut names another package, but its page lives in this app
        RouteBaseActivity action = open(app, new Intent().putExtra("showType", 2)
                .putExtra("targetPackage", "com.baidu.searchbox").putExtra("targetAction", "com.zalrevio.shortcut.baidu"));
        Intent target = shadowOf(action).getNextStartedActivity();
        assertEquals("com.zalrevio.shortcut.baidu", target.getAction());
        // The intent is scoped to this app's package even though targetPackage names another one.
        assertEquals(app.getPackageName(), target.getPackage());
        assertTrue(action.isFinishing());
    }

    @Test
    public void theLauncherConfirmingAShortcutToThisAppIsAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        List<EventHub.ShortcutCreatedEvent> events = new ArrayList<>();
        // Subscribed with this test instance as owner; every delivered event is appended to the
        // list.
        EventBus.getInstance().subscribe(this, EventHub.ShortcutCreatedEvent.class, events::add);

        Intent shortcut = new Intent(app, NewMainActivity.class);
        // setPackage makes the broadcast explicit to this app's receivers. The shortcut intent
        // points at NewMainActivity in this app.
        app.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .setPackage(app.getPackageName()).putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut));
        // Broadcast delivery is queued on the main looper, so idle must run before events are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event, so a receiver that announced twice would fail here.
        assertEquals(1, events.size());
        assertTrue(events.get(0).success);
    }
}
