/*
 * Exercises the Log2345 logging client end to end under Robolectric, along with its crash-recovery
 * path. The first test sends one event through the in-process client and one through the bound
 * Log2345Service as a serialized RemoteEvent, and advances the TaskExecutor looper so both get
 * processed. It then collects everything posted to a MockWebServer and checks that both events
 * were uploaded, that none remain stored and that the arrive record is complete. The second test
 * records two crashes and checks that the recovery page opens and reaches its finished state.
 */
package com.galdetix.bigdatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.core.config.util.AppContext;
import app.log.bigdata.core.runtime.TaskExecutor;
import app.log.bigdata.core.runtime.client.ClientManager;

import bigdata.log.core.internal.client.event.LogEvent;
import bigdata.log.core.internal.client.event.RemoteEvent;

import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;
import com.galdetix.bigdatalog.log2345.internal.client.Log2345Service;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.crash.CrashRecovery;
import com.galdetix.bigdatalog.log2345.internal.crash.Log2345RecoveryActivity;
import com.galdetix.env.EnvSwitcher;
import com.statistic2345.bigdatalog.ILog2345Service;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Log2345Test {

    @Test
    public void eventsAreBufferedStoredAndUploadedAndTheArriveBroadcastIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MockWebServer server = new MockWebServer();
        // Four success bodies are queued, which allows for up to four upload requests.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        }
        server.start();
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        // Seeds the stored arrive record with 7 h of accumulated time (7 × 3600 × 1000 =
        // 25,200,000 ms) and no running session (startMillis -1). The isArriveComplete assertion
        // at the end relies on this.
        app.getSharedPreferences("log2345_sdk", 0).edit().putString("app_arrive_net_record",
                "{\"inForeground\":false,\"startMillis\":-1,\"totalMillis\":" + (7 * 3600 * 1000L) + "}").commit();
        try {
            IClientImpl client = ClientManager.getClient(app);
            client.onEvent("home_click");
            // Event handling runs on TaskExecutor's looper, so that looper must be advanced before
            // the event is buffered and uploaded.
            shadowOf(TaskExecutor.getLooper()).idleFor(Duration.ofMillis(400));
            // The binder returned by onBind is wrapped with the AIDL stub, so addEvent goes
            // through the same interface a remote caller would use.
            ILog2345Service service = ILog2345Service.Stub.asInterface(
                    Robolectric.buildService(Log2345Service.class).create().get().onBind(new Intent()));
            service.addEvent(new RemoteEvent("default",
                    new LogEvent(LogEvent.EVENT_CUSTOM, new JSONObject().put("event", "from_widget"))).toJson().toString());
            shadowOf(TaskExecutor.getLooper()).idleFor(Duration.ofMillis(400));
            StringBuilder uploaded = new StringBuilder();
            // Takes requests until none arrives within 2 s, so every upload is read however the
            // events were batched.
            for (RecordedRequest r; (r = server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
                assertTrue(r.getPath().endsWith("/log/upload"));
                uploaded.append(r.getBody().readUtf8());
            }
            assertTrue(uploaded.toString().contains("home_click"));
            assertTrue(uploaded.toString().contains("from_widget"));
            // A null snapshot of stored event ids means nothing is left waiting to be uploaded.
            assertNull(client.getRecorder().getEventsSnapshot(LogEvent.STORED_EVENT_IDS));
            assertTrue(AppArriveReceiver.isArriveComplete(app));
        } finally {
            // Shutting the server down and clearing the property keep later tests from pointing at
            // a closed server.
            server.shutdown();
            System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
        }
    }

    @Test
    public void theRecoveryPageOpensAfterTwoCrashesInARow() {
        Application app = RuntimeEnvironment.getApplication();
        CrashRecovery.recordCrash(app, new RuntimeException("first"));
        // One crash on its own does not trigger recovery.
        assertFalse(CrashRecovery.checkRecovery(app));
        CrashRecovery.recordCrash(app, new RuntimeException("second"));
        assertTrue(CrashRecovery.checkRecovery(app));
        // checkRecovery starts the recovery activity; Robolectric only records that intent, so the
        // activity is built from it here.
        Intent started = shadowOf(app).getNextStartedActivity();
        Log2345RecoveryActivity page = Robolectric.buildActivity(Log2345RecoveryActivity.class, started).create().get();
        // The recovery work posts to the main looper, so the looper is drained before the state
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("修复完成，请重新启动应用", ((TextView) page.findViewById(R.id.text_state)).getText().toString());
        assertTrue(page.findViewById(R.id.btn_launch).isEnabled());
    }
}
