package com.zalrevio.homepage.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.storage.cache.KeyValueCache;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.talrelin.ads.CloudAdManager;
import com.zalrevio.R;
import com.zalrevio.WeatherApplication;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.module.browser.WebViewActivity;
import com.zalrevio.module.weather.fortydays.ui.TabFortyDaysFragment;
import com.zalrevio.privacy.PrivacyStateManager;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = IntentDispatcherTest.OneCityApp.class)
public class IntentDispatcherTest {

    /** A user who agreed and added Beijing on an earlier run, with the server's tabs, on Wi-Fi. */
    public static class OneCityApp extends WeatherApplication {
        @Override
        public void onCreate() {
            AppContext.init(this);
            shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
            PreferenceStore.getInstance().saveBoolean("is_new_user", false);
            AreaModel.getInstance().addArea(this, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
            AreaModel.getInstance().setCurrentIndex(0);
            KeyValueCache.putRaw(TabManager.BOTTOM_TAB_CONFIG_KEY, "[{\"type\":0,\"name\":\"今日天气\"},{\"type\":6,\"name\":\"15日\"},"
                    + "{\"type\":7,\"name\":\"40日\"},{\"type\":22,\"name\":\"万年历\"},{\"type\":8,\"name\":\"工具\"}]");
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @Test
    public void eachWidgetEntryTappedOpensWhatItNamesOnTheRunningApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        NewMainActivityColdStartTest.waitFor(window, () -> widgets.getViewFor(clock).findViewById(R.id.tv_announcement_content).getVisibility() == View.VISIBLE);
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
        widgets.getViewFor(widget).findViewById(view).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), sent.getComponent().getClassName());
        main.newIntent(sent);
        NewMainActivityColdStartTest.idle(window);
        NewMainActivityColdStartTest.idle(window);
    }

    private static Fragment shown(NewMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) return f;
        }
        return null;
    }
}
