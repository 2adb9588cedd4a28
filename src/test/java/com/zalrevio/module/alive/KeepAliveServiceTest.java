/*
 * Checks the keep-alive switch in the cloud config. While keepAliveSwitch is unset,
 * KeepAliveService.startKeepAlive starts nothing. Once a config with the switch on is saved
 * through AppConfigManager, the service is started. The recorded start intent is then used to
 * create the service. It must post a foreground notification with id 100000, and with no city
 * stored, that notification's content view must show the no-location string.
 */
package com.zalrevio.module.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.config.AppConfigManager;
import app.core.base.utils.JsonUtils;
import app.core.config.util.AppContext;
import app.push.notification.NotificationChannelManager;

import com.zalrevio.R;
import com.zalrevio.midware.config.DTOAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    @Test
    public void withTheCloudSwitchOnTheServiceStartsInTheForegroundWithTheResidentNotification() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        NotificationChannelManager.getInstance().createChannels();

        // the cloud config's keep-alive switch is off by default: nothing starts
        KeepAliveService.startKeepAlive(app, true);
        assertNull(shadowOf(app).getNextStartedService());

        // The saved config is parsed from JSON that sets only keepAliveSwitch.
        AppConfigManager.getInstance().saveAppConfig(JsonUtils.fromJson("{\"keepAliveSwitch\":true}", DTOAppConfig.class));
        KeepAliveService.startKeepAlive(app, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());

        // create() runs only onCreate, so the foreground notification checked below is posted by
        // then, without onStartCommand.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().get();
        ShadowService shadow = shadowOf(service);
        assertEquals(100000, shadow.getLastForegroundNotificationId());
        // no city yet: the resident notification it keeps is the no-location notice
        View text = shadow.getLastForegroundNotification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text);
        assertEquals(app.getString(R.string.text_notification_no_location), ((TextView) text).getText().toString());
    }
}
