/*
 * Checks the widget weather throttle through the WidgetDataViewModel singleton. The default city
 * is stored as the last refreshed area, so a TimeTick fetch is skipped while the saved refresh
 * time is four minutes old and goes out once it is six minutes old. A local server started from
 * the test resources answers the request, and the app learns its address from a system property
 * that tearDown removes.
 */
package com.zalrevio.widget.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.locate.LocationMatcher;
import app.widget.helper.WidgetDataHelper;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.WeatherWidget;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshIntervalTest {

    @After
    public void tearDown() {
        // Cleared after each test so a later test in the same JVM does not send requests to this
        // test's server address.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theWidgetWeatherIsRequestedAgainOnlyFiveMinutesAfterTheLastLoadOfTheSameCities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The refresh area saved below is keyed by this area's real net id and type, joined by an
        // underscore.
        DBMenuArea area = new DBMenuArea(LocationMatcher.match("上海市", "上海市", "浦东新区", "世纪大道",
                31.23, 121.5, "上海市浦东新区世纪大道", false).first);
        area.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(area);
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // Binds widget id 1 to WeatherWidget so the manager reports one placed weather widget.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, WeatherWidget.class));
        // the 4x1 widget's city was loaded four minutes ago (an earlier process)
        WidgetDataHelper.saveRefreshArea(area.getRealNetAreaId() + "_" + area.getRealNetAreaType());
        // 4 * 60_000 = 240000 ms, under five minutes (300000 ms), so the next TimeTick fetch must
        // not go out.
        PreferenceStore.getInstance().saveLong("widget_weather_data_refresh_time", System.currentTimeMillis() - 4 * 60_000);

        WidgetDataViewModel data = WidgetDataViewModel.getInstance();
        data.fetchWidgetWeather("TimeTick", false, false);
        idle();
        // each request that goes out reports where it came from
        assertNull(data.getRefreshLiveData().getValue());

        // 6 * 60_000 = 360000 ms is past five minutes, so this fetch is expected to go out.
        PreferenceStore.getInstance().saveLong("widget_weather_data_refresh_time", System.currentTimeMillis() - 6 * 60_000);
        data.fetchWidgetWeather("TimeTick", false, false);
        // Polls at most 50 rounds and stops as soon as weather arrives, giving the server answer
        // from another thread time to be posted.
        for (int i = 0; i < 50 && data.getWeatherLiveData().getValue() == null; i++) {
            idle();
        }
        // The refresh value carries the reason string that was passed to fetchWidgetWeather.
        assertEquals("TimeTick", data.getRefreshLiveData().getValue());
        assertNotNull(data.getWeatherLiveData().getValue());
    }

    /**
     * Runs posted main-thread work for 100 ms of looper time, then sleeps 20 ms of real time so
     * background threads can finish and post.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
