/*
 * Checks what the resident notification shows before any weather is loaded. With no default city
 * it must show the no-location text. Once a Beijing area is saved as default, a second show must
 * at once post the placeholder text while that city's weather is still loading. A local
 * StandInServer answers the weather request, and tearDown clears the EnvSwitcher property. The
 * text helper reads the R.id.text view from the posted notification.
 */
package app.notification;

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
import app.module.notification.NotificationSupport;
import app.push.notification.NotificationChannelManager;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResidentPlaceholderNotificationTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void withoutACityTheNoLocationNoticeShowsAndWithACityThePlaceholderShowsWhileItsWeatherLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
        NotificationChannelManager.getInstance().createChannels();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // No default city has been saved yet, so this post must show the no-location notice.
        NotificationSupport.showResidentNotification();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.text_notification_no_location), text(app, manager));

        DBMenuArea area = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        area.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(area);
        // No looper idle follows, so the placeholder must be posted synchronously by this call,
        // before any weather response is handled.
        NotificationSupport.showResidentNotification();
        // shown at once, while the city's notification-bar weather is still loading
        assertEquals(app.getString(R.string.text_notification_place_holder), text(app, manager));
    }

    /**
     * Inflates the posted RemoteViews and reads R.id.text. It returns null when nothing is posted,
     * there is no content view, or the view is absent.
     */
    private static String text(Application app, NotificationManager manager) {
        Notification posted = shadowOf(manager).getNotification(NotificationSupport.RESIDENT_NOTIFICATION_ID);
        if (posted == null || posted.contentView == null) {
            return null;
        }
        View view = posted.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
