/*
 * Seeds a default city built with LocationMatcher.match. It serves the app's requests from
 * src/test/resources/server through an OkHttp MockWebServer that records each request. It then
 * places a WeatherWidget with ShadowAppWidgetManager and polls until the temperature reads 9°.
 * After that it checks the street shown, that the widget's request carried the os and channel
 * parameters, and that the icon matches WeatherIconHelper's choice for code 26 by day.
 */
package com.zalrevio.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.locate.LocationMatcher;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.model.WeatherIconHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;


@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    @Test
    public void aWidgetPlacedOnTheHomeScreenShowsTheDefaultCitysTemperature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // match returns a pair; its first element builds the DBMenuArea.
        DBMenuArea area = new DBMenuArea(LocationMatcher.match("上海市", "上海市", "浦东新区", "世纪大道",
                31.23, 121.5, "上海市浦东新区世纪大道", false).first);
        // Marked as default before the insert, so the stored row is the city the widget looks up.
        area.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(area);
        // the stand-in server's answers, with the requests kept
        MockWebServer server = new MockWebServer();
        // Maps each request path to a file. For example, /tq-go/api/widget/weather reads
        // src/test/resources/server/tq-go/api/widget/weather.json. A missing file answers 404 and
        // a read error answers 500.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File answer = new File("src/test/resources/server" + request.getRequestUrl().encodedPath() + ".json");
                try {
                    return answer.isFile() ? new MockResponse().setBody(new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8))
                            : new MockResponse().setResponseCode(404);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // The port is known only after start, and the property must be set before the widget is
        // created.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + server.getPort());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget instantiates the provider with the given layout and returns the new widget
        // id.
        int id = widgets.createWidget(WeatherWidget.class, R.layout.common_widget_4x1);
        // A 10 s wall-clock deadline with 50 ms sleeps; idle runs whatever the main looper has
        // due.
        long end = System.currentTimeMillis() + 10000;
        while (!"9°".equals(temp(widgets, id)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserted after the loop, so a timeout reports the text actually shown.
        assertEquals("9°", temp(widgets, id));
        View view = widgets.getViewFor(id);
        // a located city shows the located street on the widget
        assertEquals("世纪大道", ((TextView) view.findViewById(R.id.tv_widget_city)).getText().toString());
        // the widget's request carries the app's common parameters
        RecordedRequest request = server.takeRequest();
        while (!request.getRequestUrl().encodedPath().equals("/tq-go/api/widget/weather")) {
            request = server.takeRequest();
        }
        assertEquals("Android", request.getRequestUrl().queryParameter("os"));
        assertEquals("official", request.getRequestUrl().queryParameter("channel"));
        // Shut down once the request checks are done; the icon check below needs no server.
        server.shutdown();
        // the served weather's icon (code 26, day), not the widget's default
        assertEquals(WeatherIconHelper.getWeatherIconResId("26", true, false),
                shadowOf(((ImageView) view.findViewById(R.id.iv_widget_weather_icon)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Looks the widget's view up anew on each call, so the poll sees the latest update.
     */
    private static String temp(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_widget_temp)).getText().toString();
    }
}
