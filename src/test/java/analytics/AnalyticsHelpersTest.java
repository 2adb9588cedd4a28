/*
 * Checks both analytics paths once the policy is agreed to. An event sent through UmengHelper must
 * appear in MobclickAgent's recorded events. A log line given to AliLogManager must be posted,
 * under the logstore's track path, to a MockWebServer whose address is passed in at init.
 */
package analytics;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import analytics.umeng.UmengHelper;

import app.analytics.AliLogManager;
import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelpersTest {

    @Test
    public void eventsReachUmengAndTheAliyunLogstore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppContextHolder.getInstance().getConfig().setAgreePolicy(true);
        UmengHelper.init(app, "umeng-key", true, () -> "extra");
        UmengHelper.onEvent("tab_click");
        assertTrue(MobclickAgent.getEvents().toString().contains("tab_click"));

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        // The line is added before init, so the test also covers a log queued early being sent
        // once the endpoint is known.
        AliLogManager.getInstance().addLog("{\"page\":\"home\"}");
        AliLogManager.getInstance().init("http://127.0.0.1:" + server.getPort(), "weather", "store");
        // Waits at most five seconds. On a timeout takeRequest returns null and the next line
        // fails with a NullPointerException.
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(sent.getPath().startsWith("/logstores/store/track"));
        assertTrue(sent.getBody().readUtf8().contains("home"));
        server.shutdown();
    }
}
