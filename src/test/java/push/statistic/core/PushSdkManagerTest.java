/*
 * Runs the push path end to end with the JPush SDK classes. PushSdkManager.init3 sets up the push
 * clients, and the listener sees registration and connection. JPushServer.deliver then posts a
 * notification and broadcasts its arrival, which both the listener and the statistics client
 * record. Sending the notification's content intent starts MPushActivity, and by the time that
 * page is created the listener's log holds all four steps in order.
 */
package push.statistic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.core.config.util.AppContext;

import cn.jpush.android.api.JPushServer;
import cn.jpush.android.api.NotificationMessage;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.pushlibrary.ui.MPushActivity;
import com.statistic2345.WlbStatistic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.statistic.report.WlbClientHelper;

@RunWith(RobolectricTestRunner.class)
public class PushSdkManagerTest {

    @Test
    public void theClientRegistersAndAPushedMessageIsNotifiedCountedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Sets up the statistics client that WlbClientHelper reads the arrival event from below.
        WlbStatistic.init(app);
        List<String> got = new ArrayList<>();
        // Set before init3, whose registration and connection reports it records.
        PushSdkManager.getInstance().setMessageListener(new IPushMessageListener() {
            public void onAliasOperatorResult(Context c, MPushMessage m, PushClientType t) { }
            public void onCheckTagOperatorResult(Context c, MPushMessage m, PushClientType t) { }
            public void onCommandResult(Context c, MCmdMessage m, PushClientType t) { }
            public void onConnected(Context c, boolean b, PushClientType t) { got.add("connected"); }
            public void onFeedbackOperatorResult(Context c, MPushMessage m, PushClientType t) { }
            public void onMessage(Context c, MCustomMessage m, PushClientType t) { }
            public void onNotifyMessageArrived(Context c, MNotificationMessage m, PushClientType t) { got.add("arrived " + m.msgId); }
            public void onNotifyMessageDismiss(Context c, MNotificationMessage m, PushClientType t) { }
            public void onNotifyMessageOpened(Context c, MNotificationMessage m, PushClientType t) { got.add("opened " + m.msgId); }
            public void onRegister(Context c, String id, PushClientType t) { got.add("register " + t); }
            public void onTagOperatorResult(Context c, MPushMessage m, PushClientType t) { }
        });
        PushSdkManager.getInstance().init3(app);
        // Broadcasts sent during init are delivered only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // A single push client, shown to be JPush by the register entry.
        assertEquals(1, PushSdkManager.getInstance().getClientProxy().getPushApiList().size());

        NotificationMessage message = new NotificationMessage();
        // The id m100 ties the arrived and opened entries to this message.
        message.msgId = "m100";
        message.notificationTitle = "降雨提醒";
        message.notificationContent = "未来两小时有雨";
        // pushType plus an sdkdatabox value that is itself a JSON object encoded as a string,
        // hence the double escaping.
        message.notificationExtras = "{\"pushType\":\"rain_day\",\"sdkdatabox\":\"{\\\"type\\\":\\\"recommend\\\",\\\"relationid\\\":\\\"r1\\\",\\\"contentkey\\\":\\\"c1\\\"}\"}";
        // deliver returns false when the SDK has no app context, so true shows init3 initialised
        // it; the notificationId left at 0 is replaced by an even number of at least 2000.
        assertTrue(JPushServer.deliver(message));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id that deliver wrote back into the message.
        Notification shown = shadowOf(manager).getNotification(message.notificationId);
        assertEquals("降雨提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(((WlbStatistic.AppClient) WlbClientHelper.getClient(app)).getEvents().toString().contains("arrive"));

        // Sends the notification_opened broadcast to the app's receiver, as a tap on the
        // notification would.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started activity, so the page is created by hand below.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MPushActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(MPushActivity.class, opened).create();
        assertEquals("[register JPUSH, connected, arrived m100, opened m100]", got.toString());
    }
}
