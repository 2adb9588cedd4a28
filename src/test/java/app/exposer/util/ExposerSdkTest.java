/*
 * Runs the exposure SDK from commit to result report under Robolectric. A network lambda records
 * each request URL and answers each with failure or success. A tracker lambda records event names,
 * and a listener records results as text. The first commit sends one malformed URL and one URL
 * with a macro. The test idles the main looper until two results arrive, then checks the macro
 * value, the single retry and both reports. A second commit to a failing host checks the retry
 * limit and the failure report. Both commits use the same singleton instance, so the second part
 * depends on the init call in the first.
 */
package app.exposer.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tanx.exposer.achieve.AdMonitorCommitResult;
import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExposerSdkTest {

    @Test
    public void anExposureIsSentWithItsMacrosRetriedOnceAndReportedOnTheMainThread() throws Exception {
        // Both lists are CopyOnWriteArrayList because the network and tracker lambdas may run on
        // other threads while the test thread reads them.
        List<String> sent = new CopyOnWriteArrayList<>();
        List<String> tracked = new CopyOnWriteArrayList<>();
        // A plain list is used because the listener hands the SDK the main looper, and the test
        // reads this list only between idles of that looper on its own thread.
        List<String> heard = new ArrayList<>();
        com.tanx.exposer.framework.tanxc_if.tanxc_do network = (request, callback) -> {
            sent.add(request.getSource());
            // The size check runs after the add, so it is true for the first request sent. After
            // sent.clear() it would be true again, but the second part only calls down.example,
            // which the contains check already fails.
            if (sent.size() == 1 || request.getSource().contains("down.example")) {
                callback.tanxc_do(503, "busy"); // the first attempt fails, and every one to a host that is down
            } else {
                // The no-argument callback is the success path. It is what lets the retried
                // track.example request count as sent.
                callback.tanxc_do();
            }
        };
        // With setMaxRetries(1) each URL gets one first attempt plus at most one retry. The first
        // part therefore sends the track URL twice, and the down host is also called twice.
        ExposerConfig config = new ExposerConfig.ExposerConfigBuilder(network,
                (event, code, type, args, l, map) -> tracked.add(event)).setAppAndSlot("weather", "1.0").setMaxRetries(1).build();
        // The listener's first method supplies the main looper. tanxc_if records failures with
        // their message. The int overload of tanxc_do records successes with the host and retry
        // count. The third overload is left empty, so it adds nothing to heard.
        ExposerSdk.Holder.instance.init(RuntimeEnvironment.getApplication(), config, new tanxc_do() {
            @Override public Looper tanxc_do() { return Looper.getMainLooper(); }
            @Override public void tanxc_if(int code, String msg, String hash, AdMonitorType type, TrackArgs args) {
                heard.add(type + " failed: " + msg);
            }
            @Override public void tanxc_do(int retries, String hash, String host, AdMonitorType type, TrackArgs args) {
                heard.add(type + " sent to " + host + " after " + retries + " retry");
            }
            @Override public void tanxc_do(String addition, AdMonitorType type, TrackArgs args) { }
        });

        // macroArgs maps __TS__ to 1700000000. The SDK replaces the placeholder in the URL, so
        // ts=__TS__ becomes ts=1700000000 in every request sent.
        TrackArgs args = new TrackArgs("{\"pid\":\"splash\",\"macroArgs\":{\"__TS__\":\"1700000000\"}}");
        // commit returns COMMITED at once even though one URL is malformed. "not a url" never
        // reaches the network, because sent holds only track.example URLs. It comes back as the
        // domain_not_right failure.
        assertEquals(AdMonitorCommitResult.COMMITED, ExposerSdk.Holder.instance.commit(AdMonitorType.EXPOSE,
                Arrays.asList("not a url", "https://track.example/imp?ts=__TS__"), args));
        // Each round moves the looper clock ahead 100 ms so delayed messages can run. It also
        // sleeps 30 ms of real time for worker threads. The loop stops as soon as two reports are
        // in, or after 100 rounds.
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // The order is checked too: the malformed URL's failure is reported before the retried
        // URL's success.
        assertEquals(Arrays.asList("EXPOSE failed: domain_not_right",
                "EXPOSE sent to track.example after 1 retry"), heard);
        assertEquals(Arrays.asList("https://track.example/imp?ts=1700000000",
                "https://track.example/imp?ts=1700000000"), sent);
        // Passing tracked.toString() as the message shows every recorded event if the start event
        // is absent.
        assertTrue(tracked.toString(), tracked.contains("tanx_expose_commit_start"));

        // a host that stays down is tried as often as the config allows, then reported failed
        sent.clear();
        heard.clear();
        ExposerSdk.Holder.instance.commit(AdMonitorType.CLICK, Arrays.asList("https://down.example/c"), args);
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // The failure message is "busy", the text from the network's last 503 answer.
        assertEquals(Arrays.asList("CLICK failed: busy"), heard);
        // Two requests: the first attempt and the one retry that setMaxRetries(1) allows.
        assertEquals(2, sent.size());
    }
}
