/*
 * Builds the commit-stage tracking events: a start event with host and URL hash, and a fail event
 * with a reason that is also passed to the host's monitor failure callback. Both go through track,
 * which logs the event and forwards it to the configured event tracker.
 */
package ads.track.forward;

import app.exposer.util.ExposerConfig;
import app.exposer.util.ExposerLogger;
import app.exposer.util.ExposerSdk;
import app.exposer.util.TrackArgs;

import com.tanx.exposer.achieve.AdMonitorType;

import java.util.HashMap;
import java.util.Map;

/**
 * 曝光监测的默认重试次数，以及提交阶段的埋点：开始提交交给宿主的埋点，提交失败同时回调宿主的监测回调
 */
public class ConfigDefaults {

    public static int maxRetries = 3;

    public static void reportCommitStart(TrackArgs args, AdMonitorType type, String host, String urlHash) {
        Map<String, Object> map = new HashMap<>();
        map.put("host", host);
        map.put("url_hash", urlHash);
        track("tanx_expose_commit_start", 0, type, args, map);
    }

    public static void reportCommitFail(TrackArgs args, AdMonitorType type, String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("reason", reason);
        track("tanx_expose_commit_fail", -1, type, args, map);
        // Code -1 and a null URL hash are sent because no record exists yet for this URL.
        ExposerSdk.Holder.instance.getMonitorCallback().tanxc_if(-1, reason, null, type, args);
    }

    private static void track(String event, int code, AdMonitorType type, TrackArgs args, Map<String, Object> map) {
        if (ExposerLogger.enabled) {
            ExposerLogger.debugMap(event, map);
        }
        ExposerConfig config = ExposerSdk.Holder.instance.getConfig();
        // Logging depends only on ExposerLogger.enabled, while forwarding needs a config with
        // reporting enabled, so a missing config still logs.
        if (config != null && config.isReportEnabled()) {
            config.getEventTracker().track(event, code, type, args, null, map);
        }
    }
}
