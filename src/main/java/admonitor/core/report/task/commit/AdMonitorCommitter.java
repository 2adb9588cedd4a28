/*
 * Turns a list of monitor URLs into asynchronous report requests. commit checks each URL, then on
 * the TaskScheduler builds an AdMonitorRecord and sends it through the configured request helper.
 * CommitCallback hands the outcome, again through the TaskScheduler, to AdRetryManager with the
 * record and a retry flag. commit returns COMMITED right after scheduling, before any request
 * finishes, and even when every URL was rejected.
 */
package admonitor.core.report.task.commit;

import app.exposer.util.ExposerConfig;
import app.exposer.util.ExposerSdk;
import app.exposer.util.ExposerUtils;
import app.exposer.util.TrackArgs;
import app.track.request.AdRequest;
import admonitor.core.report.task.AdMonitorRecord;
import admonitor.core.report.task.retry.AdRetryManager;
import ads.track.forward.ConfigDefaults;
import admonitor.core.report.util.thread.TaskScheduler;

import android.net.Uri;
import android.text.TextUtils;

import com.tanx.exposer.achieve.AdMonitorCommitResult;
import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.framework.tanxc_if.tanxc_do;
import com.tanx.exposer.framework.tanxc_if.tanxc_if;

import java.util.List;

/**
 * 创建上报任务，并且将上报任务提交至线程池执行
 */
public class AdMonitorCommitter {

    public AdMonitorType monitorType;

    public List<String> urls;

    public TrackArgs params;

    public ExposerConfig env;

    public AdMonitorCommitter(AdMonitorType monitorType, List<String> urls, TrackArgs params) {
        this.monitorType = monitorType;
        this.urls = urls;
        this.params = params;
        // Fetched once here and reused for every URL's max-retry count and request helper.
        this.env = ExposerSdk.Holder.instance.getConfig();
    }

    public AdMonitorCommitResult commit() {
        for (String url: urls) {
            String urlHash = ExposerUtils.md5(url);
            // A bad URL is reported through reportCommitFail and skipped; the remaining URLs are
            // still processed.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urlHash)) {
                ConfigDefaults.reportCommitFail(params, monitorType, "url_is_empty_or_hash_error");
                continue;
            }
            // A URL without a scheme, such as "example.com/path", parses with a null host and is
            // rejected as domain_not_right.
            Uri uri = Uri.parse(url);
            final String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                ConfigDefaults.reportCommitFail(params, monitorType, "domain_not_right");
                continue;
            }
            TaskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Macro replacement happens on the worker thread; with null params the URL is
                    // sent unchanged. Host and hash come from the original URL, not from
                    // commitUrl.
                    String commitUrl = params == null ? url : ExposerUtils.replaceKeys(url, params.getMacroArgs());
                    ConfigDefaults.reportCommitStart(params, monitorType, host, urlHash);
                    // The record keeps both the original URL and the URL actually sent, plus the
                    // max retries taken from the configuration.
                    final AdMonitorRecord record = new AdMonitorRecord(url, commitUrl, monitorType, host, urlHash, env.getMaxRetries());
                    record.extraParams = params;
                    // retry=false marks this as the first attempt; AdRetryManager receives the
                    // flag with the outcome.
                    CommitCallback callback = new CommitCallback(record, false);
                    tanxc_do client = env.getRequestHelper();
                    // The request uses a 30,000 ms timeout, three retries and the SDK's user
                    // agent.
                    client.asyncCall(
                            new AdRequest.Builder(commitUrl)
                                    .setLimit(20 * 1000)
                                    .setTimeoutMs(30 * 1000)
                                    .setRetries(3)
                                    .putHeader("User-Agent", ExposerUtils.getUserAgent())
                                    .build(), callback);
                }
            }, 0L);
        }
        // Returned as soon as the requests are scheduled, so it says nothing about delivery.
        return AdMonitorCommitResult.COMMITED;
    }

    /**
     * Carries the record and the retry flag from the request to AdRetryManager.
     */
    public static class CommitCallback implements tanxc_if {

        public AdMonitorRecord record;
        public final boolean retry;

        public CommitCallback(AdMonitorRecord record, boolean retry) {
            this.record = record;
            this.retry = retry;
        }

        /**
         * Success is passed to AdRetryManager.onCommitSuccess through TaskScheduler, not on the
         * thread that invokes the callback.
         */
        @Override
        public void tanxc_do() {
            TaskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    AdRetryManager.SingletonHolder.INSTANCE.onCommitSuccess(record, retry);
                }
            }, 0L);
        }

        /**
         * Failure forwards the code and message to onCommitFail with the same record and retry
         * flag.
         */
        @Override
        public void tanxc_do(final int code, final String message) {
            TaskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    AdRetryManager.SingletonHolder.INSTANCE.onCommitFail(record, code, message, retry);
                }
            }, 0L);

        }
    }
}
