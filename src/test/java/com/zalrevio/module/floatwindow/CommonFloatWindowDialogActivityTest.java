/*
 * Robolectric tests that walk the float-window dialog activity from its guide pages to its report.
 * The first test follows the real launch path: app context and notification channels are set up, a
 * local HTTP server serves the files under src/test/resources/server, and a default city is
 * stored. The float window service then fetches data and posts a reminder, and the reminder's
 * content intent opens the dialog. The second test builds the launch intent by hand from the same
 * JSON, with usage-stats access denied. tearDown clears the server property and the guide flags in
 * the shared preference store so the next test starts on the first guide.
 */
package com.zalrevio.module.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.push.notification.NotificationChannelManager;
import app.weather.service.util.FloatWindowService;
import base.weather.widget.floatwindow.FloatWindowManager;
import base.weather.widget.floatwindow.sound.FloatWindowSoundSettings;

import com.galdetix.env.EnvSwitcher;
import com.google.gson.Gson;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.module.floatwindow.bean.DTOFloatWindowModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommonFloatWindowDialogActivityTest {

    @After
    public void tearDown() {
        // Clearing the property stops a later test from sending requests to a server port that
        // belonged to this test.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes taps again only once the looper has run
        // the app keeps its preference store across the tests of the class: each test starts with no guide shown
        PreferenceStore.getInstance().remove("tttq_float_dialog_user_guide_showed_key");
        // The usage-permission and battery-optimization flags are removed by the keys the activity
        // itself declares, so these lines stay in step with it.
        PreferenceStore.getInstance().remove(CommonFloatWindowDialogActivity.USAGE_PERMISSION_SHOWED_KEY);
        PreferenceStore.getInstance().remove(CommonFloatWindowDialogActivity.BATTERY_OPTIMIZATION_SHOWED_KEY);
    }

    @Test
    public void theFloatWindowsReminderOpensTheDialogWithItsGuideThenItsReportWhoseOptionOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The shadow reports the overlay permission as granted, which the float window depends on
        // before it can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        NotificationChannelManager.getInstance().createChannels();
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // The area is inserted as the default before the service starts, so the service has a city
        // when it fetches.
        DBMenuArea area = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        area.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(area);

        // the float window shows and fetches its data; a new reminder is posted as a notification
        FloatWindowService.getInstance().start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 50 rounds: each round advances the main looper by 100 ms and sleeps 20 ms of
        // real time so network threads can deliver. After about 5 s of looper time with no
        // notification, reminder is null and the next line throws.
        for (int i = 0; i < 50 && shadowOf(nm).getNotification(FloatWindowManager.NOTIFICATION_ID) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Notification reminder = shadowOf(nm).getNotification(FloatWindowManager.NOTIFICATION_ID);
        // The saved intent is the one wrapped by the notification's PendingIntent, so the dialog
        // opens exactly as a tap on the reminder would open it.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();

        // setup() runs create, start, resume and makes the activity visible before the views are
        // read.
        CommonFloatWindowDialogActivity dialog = Robolectric.buildActivity(CommonFloatWindowDialogActivity.class, open).setup().get();
        TextView desc = dialog.findViewById(R.id.tv_common_float_dialog_desc);
        assertEquals("点击声音按钮，可以随时开关声音哦~", desc.getText().toString());
        TextView right = dialog.findViewById(R.id.tv_common_float_dialog_right_button);
        right.performClick(); // 不方便
        shadowOf(Looper.getMainLooper()).idle();
        // The right button on the sound guide turns sound off and moves the dialog on to the
        // report, whose right button now reads as the rain link.
        assertFalse(FloatWindowSoundSettings.isSoundEnabled());
        assertEquals("半小时后开始下小雨，出门记得带伞哦", desc.getText().toString());
        assertEquals("查看降雨", right.getText().toString());
        // The same button now starts the main activity with the web-view action and the
        // minute-rain URL, and finishes the dialog.
        right.performClick();
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("action_webview", page.getAction());
        assertEquals("https://h5.weather.example/minuteRain", page.getStringExtra("redirect_webview_content"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutAUsageAccessScreenTheUsageGuidesButtonMovesOnToTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // With activity checking on, Robolectric throws when startActivity has no matching
        // activity, so there is no usage access settings screen to open.
        shadowOf(app).checkActivities(true);
        // MODE_IGNORED makes the usage-stats op read as not granted, which brings up the usage
        // guide after the sound guide.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The model comes from the JSON file that the server would serve, read as UTF-8 and parsed
        // with Gson, so this test needs no server.
        DTOFloatWindowModel model = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(
                "src/test/resources/server/tq-go/api/floatWindow/data.json")), StandardCharsets.UTF_8), DTOFloatWindowModel.class);
        Intent open = new Intent(app, CommonFloatWindowDialogActivity.class)
                .putExtra(CommonFloatWindowDialogActivity.LAUNCH_DIALOG_DATA_KEY, model);

        CommonFloatWindowDialogActivity dialog = Robolectric.buildActivity(CommonFloatWindowDialogActivity.class, open).setup().get();
        TextView desc = dialog.findViewById(R.id.tv_common_float_dialog_desc);
        dialog.findViewById(R.id.tv_common_float_dialog_right_button).performClick(); // 不方便
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("欢迎使用天气悬浮窗，将为您设置免打扰模式，更好用哦~", desc.getText().toString());
        // Because no activity can handle the usage access screen, the left button goes straight on
        // to the report text.
        dialog.findViewById(R.id.tv_common_float_dialog_left_button).performClick(); // 好的
        assertEquals("半小时后开始下小雨，出门记得带伞哦", desc.getText().toString());
    }
}
