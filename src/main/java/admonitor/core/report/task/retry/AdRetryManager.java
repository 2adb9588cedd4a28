/*
 * Handles the outcome of each monitor request after CommitCallback moves it onto the TaskScheduler
 * thread. Success goes to the host's monitor callback with the record's retry count, URL hash,
 * host, type and extra params. Failure first increments the record's shared retryCount. If a
 * config exists, the record is in MEMORY mode and the count is within maxRetryTimes, the same
 * monitorUrl is resent later with a retry-flagged CommitCallback, whose result comes back here.
 * Otherwise the failure code and message go to the host.
 */
package admonitor.core.report.task.retry;

import app.exposer.util.ExposerConfig;
import app.exposer.util.ExposerSdk;
import app.exposer.util.ExposerUtils;
import app.track.request.AdRequest;
import admonitor.core.report.task.AdMonitorRecord;
import admonitor.core.report.task.commit.AdMonitorCommitter;
import admonitor.core.report.util.thread.TaskScheduler;

import com.tanx.exposer.achieve.retry.AdMonitorRetryType;

/**
 * 监测上报的结果：成功回调宿主；失败时在内存里按次数退避重试，用完重试次数后回调失败
 */
public class AdRetryManager {

    public static class SingletonHolder {
        public static final AdRetryManager INSTANCE = new AdRetryManager();
    }

    /**
     * 第 n 次重试在失败后 n 秒发出
     */
    private static final long RETRY_DELAY_MS = 1000L;

    public void onCommitSuccess(AdMonitorRecord record, boolean retry) {
        ExposerSdk.Holder.instance.getMonitorCallback().tanxc_do(record.retryCount.get(), record.urlHash,
                record.urlHost, record.monitorType, record.extraParams);
    }

    public void onCommitFail(AdMonitorRecord record, int code, String message, boolean retry) {
        ExposerConfig config = ExposerSdk.Holder.instance.getConfig();
        int count = record.retryCount.incrementAndGet();
        // With maxRetryTimes 3, failures raise the count to 1, 2 and 3 and resend after 1000, 2000
        // and 3000 ms. The fourth failure makes it 4 and reaches the host failure callback.
        if (config != null && record.retryType == AdMonitorRetryType.MEMORY && count <= record.maxRetryTimes) {
            TaskScheduler.schedule(() -> config.getRequestHelper().asyncCall(
                    new AdRequest.Builder(record.monitorUrl)
                            .setLimit(20 * 1000)
                            .setTimeoutMs(30 * 1000)
                            .setRetries(3)
                            .putHeader("User-Agent", ExposerUtils.getUserAgent())
                            .build(), new AdMonitorCommitter.CommitCallback(record, true)), count * RETRY_DELAY_MS);
            return;
        }
        ExposerSdk.Holder.instance.getMonitorCallback().tanxc_if(code, message, record.urlHash,
                record.monitorType, record.extraParams);
    }
}
