/*
 * Checks the resident weather notification. The first test saves a matched Pudong area as the
 * default city and points EnvSwitcher at a local StandInServer. It sets the privacy state and
 * creates the notification channels, then starts the resident notification. It polls the posted
 * notification until its temperature view reads 9°, and then checks the city name. The second test
 * builds a notification straight from the notifyBar.json fixture with wholeTemp removed. It needs
 * no server, and it expects the low-to-high range. The text helper inflates the posted RemoteViews
 * to read a view's text.
 */
package app.module.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.locate.LocationMatcher;
import app.notifybar.WeatherNotification;
import app.push.notification.NotificationChannelManager;

import com.galdetix.env.EnvSwitcher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.notification.bean.DTONotifyData;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationSupportTest {

    @Test
    public void theResidentNotificationShowsTheDefaultCityAndItsTemperature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Reuses the Pudong match from the location tests, so the default city's area id matches a
        // weather fixture on the server.
        DBMenuArea area = new DBMenuArea(LocationMatcher.match("上海市", "上海市", "浦东新区", "世纪大道",
                31.23, 121.5, "上海市浦东新区世纪大道", false).first);
        area.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(area);
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // The privacy state is set and channels are created before the notification starts,
        // because it is posted on a channel that must exist.
        PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
        NotificationChannelManager.getInstance().createChannels();

        NotificationSupport.initResidentNotification(); // as the start's after-page tasks do
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls with a 10-second real-time deadline. Each round idles the main looper and sleeps
        // 50 ms until the temperature reads 9°.
        long end = System.currentTimeMillis() + 10000;
        while (!"9°".equals(text(app, manager, R.id.tv_temp)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("9°", text(app, manager, R.id.tv_temp));
        assertEquals("浦东新区", text(app, manager, R.id.tv_city));
    }

    @Test
    public void withoutAWholeDayTemperatureTheNotificationShowsTheNightToDayTemperatures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                "src/test/resources/server/tq-go/api/weather/notifyBar.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only wholeTemp is removed. The rest of todayWeather stays, so the low and high values
        // are still there for the fallback.
        data.getAsJsonObject("weatherInfo").getAsJsonObject("todayWeather").remove("wholeTemp");
        List<Notification> built = new ArrayList<>();
        // The consumer collects the built notification instead of posting it, so built.get(0) is
        // the notification from this one call.
        new WeatherNotification().updateNotification(new Gson().fromJson(data, DTONotifyData.class),
                NotificationSupport.RESIDENT_NOTIFICATION_ID, built::add);
        View shown = built.get(0).contentView.apply(app, new FrameLayout(app));
        // The fallback joins the two temperatures with "~" and adds one degree sign: 5 and 10
        // become "5~10°".
        assertEquals("5~10°", ((TextView) shown.findViewById(R.id.tv_today_temp)).getText().toString());
    }

    /**
     * Returns null while nothing is posted, the notification has no content view, or the view id
     * is not in it. This lets the polling loop go on until the deadline.
     */
    private static String text(Application app, NotificationManager manager, int id) {
        Notification posted = shadowOf(manager).getNotification(NotificationSupport.RESIDENT_NOTIFICATION_ID);
        if (posted == null || posted.contentView == null) {
            return null;
        }
        View view = posted.contentView.apply(app, new FrameLayout(app)).findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
