/*
 * Checks how PageRouter maps page keys to destinations, with one FragmentActivity as the caller in
 * every test. Fragment keys return false and start FragmentContainerActivity with the fragment
 * class as an extra. Main-tab keys return true, start nothing and post a ChangeFragEvent carrying
 * a tab index. Routed keys and an app deep link start their activity once the main looper runs
 * after RouterHelper.init. The last test passes a view intent and a web-view intent to
 * IntentDispatcher.dispatchDeferred and reads the intents it starts.
 */
package app.routing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.core.common.base.EventBus;

import com.melvinex.core.framework.FragmentContainerActivity;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.splash.IntentDispatcher;
import com.zalrevio.module.browser.WebViewActivity;
import com.zalrevio.module.weather.aqi.AQIFragment;
import com.zalrevio.module.weather.fifteendays.TabFifteenDaysFragment;
import com.zalrevio.module.weather.live.LiveWeatherFragment;
import com.zalrevio.widget.activity.WidgetStyleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.weather.settings.RouterHelper;
import com.zalrevio.module.floatwindow.FloatWindowSettingActivity;
import com.zalrevio.module.member.compare.activity.WeatherCompareActivity;
import com.zalrevio.module.member.fish.activity.FishingIndexActivity;
import com.zalrevio.module.member.influenza.InfluenzaActivity;
import com.zalrevio.module.settings.SystemPermissionSettingActivity;
import com.zalrevio.module.weather.map.WeatherMapActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void eachPageKeyOpensItsPageOrSwitchesTheMainTab() {
        String[] fragmentKeys = {"aqi", "live", "hour"};
        Class<?>[] fragments = {AQIFragment.class, LiveWeatherFragment.class, TabFifteenDaysFragment.class};
        for (int i = 0; i < fragmentKeys.length; i++) {
            // Among the keys tested here, openPage returns true only for main-tab keys, so false
            // is expected even though these keys do open a page.
            assertFalse(PageRouter.openPage(from, fragmentKeys[i]));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
            // The key is the assertion message, so a failure names the key whose fragment differs.
            assertEquals(fragmentKeys[i], fragments[i], started.getSerializableExtra("param_fragment_class"));
        }
        // The return value is not checked here; only the activity it starts is.
        PageRouter.openPage(from, "desktopcomponents");
        assertEquals(WidgetStyleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        List<Integer> tabs = new ArrayList<>();
        // Records, in order, the target fragment index of every tab event this test object
        // receives.
        EventBus.getInstance().subscribe(this, EventHub.ChangeFragEvent.class, e -> tabs.add(e.getTargetFragment()));
        for (String tabKey : new String[]{"main", "forty", "tools", "news", "h5"}) {
            assertTrue(tabKey, PageRouter.openPage(from, tabKey));
        }
        // An unknown key returns false and, as the final null check shows, starts nothing.
        assertFalse(PageRouter.openPage(from, "nosuchpage"));
        shadowOf(Looper.getMainLooper()).idle();
        // Tab events are read after the looper idles. Traced in order, main, forty, tools, news
        // and h5 give 0, 7, 8, 3 and 12.
        assertEquals("[0, 7, 8, 3, 12]", tabs.toString());
        // None of the tab keys or the unknown key started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRoutedPageKeysAndTheAppsOwnDeepLinksOpenThroughARouter() {
        // RouterHelper.init has to run before the routed keys below open anything.
        RouterHelper.init(app);
        String[] keys = {"weathermap", "influenza", "fishindex", "weathercompare", "floatwindowsetting",
                "systempermission", "widgetguide"};
        Class<?>[] pages = {WeatherMapActivity.class, InfluenzaActivity.class, FishingIndexActivity.class,
                WeatherCompareActivity.class, FloatWindowSettingActivity.class, SystemPermissionSettingActivity.class,
                WidgetStyleActivity.class};
        for (int i = 0; i < keys.length; i++) {
            PageRouter.openPage(from, keys[i]);
            // Idles before reading, so a start posted to the main looper has been recorded.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(keys[i], pages[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The query parameter weatherMapType=mapAqi reaches the started page as a string extra
        // with the same name and value.
        PageRouter.openDeepLink(from, "app://" + app.getPackageName() + "/ar/activity/weatherMap?weatherMapType=mapAqi");
        shadowOf(Looper.getMainLooper()).idle();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("mapAqi", map.getStringExtra("weatherMapType"));
    }

    @Test
    public void aDeepLinkOrAWebPageInTheLaunchIntentIsRoutedOnceTheHomePageIsReady() {
        IntentDispatcher dispatcher = new IntentDispatcher();
        // A plain ACTION_VIEW intent comes out with its action and data string unchanged; the
        // third argument is null in both calls.
        dispatcher.dispatchDeferred(from, new Intent(Intent.ACTION_VIEW, Uri.parse("weatherapp://open?from=partner")), null);
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("weatherapp://open?from=partner", deepLink.getDataString());

        // The action_webview action with a redirect_webview_content extra opens WebViewActivity.
        // The URL is only required to appear somewhere in the extras' string form, not under a
        // fixed key.
        dispatcher.dispatchDeferred(from, new Intent("action_webview")
                .putExtra("redirect_webview_content", "https://h5.weather-app.example/member/index.html"), null);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("https://h5.weather-app.example/member/index.html"));
    }
}
