/*
 * Places a 4x1 WeatherWidget while the local server has no widget weather file, then checks the
 * placeholder texts that the failed load leaves. It then adds the file to the served directory and
 * clicks the widget's refresh icon until the temperature shows 9°. The server root is a temporary
 * directory so the file can be added during the test, and the server address reaches the app
 * through a system property cleared in tearDown.
 */
package com.zalrevio.widget.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.TextView;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.locate.LocationMatcher;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.R;
import com.zalrevio.widget.WeatherWidget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshClickTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aWidgetWhoseWeatherFailedToLoadShowsItAfterItsRefreshButtonIsClicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        DBMenuArea area = new DBMenuArea(LocationMatcher.match("上海市", "上海市", "浦东新区", "世纪大道",
                31.23, 121.5, "上海市浦东新区世纪大道", false).first);
        area.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(area);
        // the server has no widget weather yet
        Path root = Files.createTempDirectory("server");
        int port = StandInServer.start(0, root.toFile());
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the given layout for the new widget, so the lookups below find
        // views of common_widget_4x1.
        int id = widgets.createWidget(WeatherWidget.class, R.layout.common_widget_4x1);
        // the widget's first request (on being placed) gets no answer
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("--", text(widgets, id, R.id.tv_widget_temp));
        // The expected text reads "no weather yet, tap to refresh".
        assertEquals("暂无天气，点击刷新", text(widgets, id, R.id.tv_widget_weather));

        // Same relative path as under src/test/resources/server, so the server can now answer the
        // widget weather request.
        Path weather = root.resolve("tq-go/api/widget/weather.json");
        Files.createDirectories(weather.getParent());
        Files.copy(new File("src/test/resources/server/tq-go/api/widget/weather.json").toPath(), weather);
        widgets.getViewFor(id).findViewById(R.id.iv_widget_refresh).performClick();
        // Polls up to 50 rounds and stops as soon as the temperature text becomes 9°.
        for (int i = 0; i < 50 && !"9°".equals(text(widgets, id, R.id.tv_widget_temp)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("9°", text(widgets, id, R.id.tv_widget_temp));
    }

    /**
     * Reads the current text of one view in the widget's rendered view tree.
     */
    private static String text(ShadowAppWidgetManager widgets, int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }
}
