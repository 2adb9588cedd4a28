/*
 * Checks how widget clicks reach a NewMainActivity that is already running. OneCityApp narrows
 * AgreedUserApp's cities to Beijing. The test waits for CloudAdManager to initialise, sets up
 * NewMainActivity, taps "跳过" and waits for the home weather. It then creates three app widgets
 * through ShadowAppWidgetManager. For each click, the tap helper captures the intent the widget
 * starts, checks that it targets NewMainActivity, and delivers it with newIntent. The activity's
 * own handling then decides whether the forty-day tab, the voice report, the widget settings page
 * or the announcement's web page opens.
 */
package com.zalrevio.homepage.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;


import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.talrelin.ads.CloudAdManager;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.module.browser.WebViewActivity;
import com.zalrevio.module.weather.fortydays.ui.TabFortyDaysFragment;
import com.zalrevio.smartvoice.view.SmartVoiceView;
import com.zalrevio.widget.WeatherWidget2;
import com.zalrevio.widget.WeatherWidget4x2Areas;
import com.zalrevio.widget.WeatherWidget4x2Tools;
import com.zalrevio.widget.activity.WidgetSettingAlertActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = IntentDispatcherTest.OneCityApp.class)
public class IntentDispatcherTest {

    /** NewMainActivityColdStartTest's agreed user, with Beijing only. */
    public static class OneCityApp extends NewMainActivityColdStartTest.AgreedUserApp {
        /**
         * Supplies AgreedUserApp's stored cities, here a single entry: Beijing, area id 54511.
         */
        @Override
        protected DBMenuArea[] cities() {
            return new DBMenuArea[] {new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9)};
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @Test
    public void eachWidgetEntryTappedOpensWhatItNamesOnTheRunningApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called with a null window because no activity exists yet.
        NewMainActivityColdStartTest.waitFor(null, CloudAdManager::isInitSuccess); // then the launcher shows its splash
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        View window = main.get().getWindow().getDecorView();
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(window, "跳过") != null);
        NewMainActivityColdStartTest.tap(window, NewMainActivityColdStartTest.find(window, "跳过"));
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(window, "晴") != null);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int tools = widgets.createWidget(WeatherWidget4x2Tools.class, R.layout.common_widget_4x2_tools);
        int areas = widgets.createWidget(WeatherWidget4x2Areas.class, R.layout.common_widget_4x2_areas);
        int clock = widgets.createWidget(WeatherWidget2.class, R.layout.common_widget_4x2_clock);
        // Waits until the clock widget's announcement view is visible, so tapping it later has
        // something to open.
        NewMainActivityColdStartTest.waitFor(window, () -> widgets.getViewFor(clock).findViewById(R.id.tv_announcement_content).getVisibility() == View.VISIBLE);
        // Drops intents recorded during setup so each tap helper reads only the intent its own
        // click started.
        shadowOf(app).clearNextStartedActivities();

        tap(main, widgets, tools, R.id.tv_widget_tool_forty);
        assertTrue(shown(main.get()) instanceof TabFortyDaysFragment);
        tap(main, widgets, tools, R.id.tv_widget_tool_voice); // back on the home tab, its city's voice report
        assertTrue(SmartVoiceView.isShowing(main.get()));
        tap(main, widgets, areas, R.id.ll_widget_area2); // an empty place: the widget's settings
        assertEquals(WidgetSettingAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(main, widgets, clock, R.id.tv_announcement_content); // the announcement's web page
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.weather.example/festival/laba", web.getBundleExtra("param_fragment_extras").getString("URL"));
    }

    /** The widget's click reaches the running home page, as Android delivers it to the single-task launcher page. */
    private static void tap(ActivityController<NewMainActivity> main, ShadowAppWidgetManager widgets, int widget, int view) throws Exception {
        View window = main.get().getWindow().getDecorView();
        // The widget view's click starts an activity that Robolectric only records. The recorded
        // intent is checked, then handed to the existing activity instance through newIntent
        // instead of building a new one.
        widgets.getViewFor(widget).findViewById(view).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), sent.getComponent().getClassName());
        main.newIntent(sent);
        // Idled twice so work posted while the first pass runs also gets to run before the caller
        // asserts.
        NewMainActivityColdStartTest.idle(window);
        NewMainActivityColdStartTest.idle(window);
    }

    /**
     * Returns the non-hidden fragment in fragment_container, which is the tab being shown. Returns
     * null if there is none.
     */
    private static Fragment shown(NewMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) return f;
        }
        return null;
    }
}
