/*
 * Sends JSON log strings to an Aliyun SLS log producer, each one wrapped as the content of a
 * single log entry. Until init builds the producer client, addLog keeps strings in an in-memory
 * stash and updateAccessKey holds credentials in pending fields. A successful init then replays
 * the stash first and the pending credentials second. All callers share one instance obtained
 * through getInstance, so the stash, pending keys and client are common to all of them.
 */
package app.analytics;

import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.common.utils.StringUtils;

import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.melvinex.core.utils.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliLogManager {

    /**
     * Tag used for every Trace call in this class.
     */
    private static final String TAG = "AliLogSdkManager";

    /**
     * Both fields are set only by init; a non-null client is the sole test writeLog uses to decide
     * between sending and stashing.
     */
    private LogProducerConfig producerConfig = null;
    private LogProducerClient producerClient = null;
    /**
     * Created lazily by stashLog; copy-on-write iteration works on a snapshot, so retryStashedLogs
     * can loop while other threads append.
     */
    private CopyOnWriteArrayList<String> stashedLogs;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AliLogManager INSTANCE = null;
    /**
     * Credentials received before init; init applies them once and then clears all three.
     */
    private String pendingAccessKeyId;
    private String pendingAccessKeySecret;
    private String pendingSecurityToken;

    /**
     * Returns true only when the string was handed to the client. An empty string returns false
     * and is not stashed. With no client, a first attempt stashes the string, while a retry only
     * logs, so the caller keeps the string in the stash.
     */
    private boolean writeLog(String jsonFormatLog, boolean isRetry) {

        if (TextUtils.isEmpty(jsonFormatLog)) {
            return false;
        }
        if (producerClient == null) {
            if (isRetry) {
                Trace.info(TAG, "retry add log fail：" + jsonFormatLog);
            } else {
                Trace.info(TAG, "stash log：" + jsonFormatLog);
                stashLog(jsonFormatLog);
            }
            return false;
        }
        Trace.info(TAG, "add log：" + jsonFormatLog);

        Log log = new Log();
        // The whole JSON string goes under this one key, not split into fields.
        log.putContent("raw_log_data_msg", jsonFormatLog);
        producerClient.addLog(log);
        return true;
    }

    /**
     * Double-checked locking: the synchronized block is entered only while the instance is still
     * null.
     */
    public static AliLogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AliLogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AliLogManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Synchronized with retryStashedLogs. The client is checked again because init may have
     * finished after writeLog's check; the direct write passes isRetry true so it cannot loop back
     * here.
     */
    private synchronized void stashLog(String jsonFormatLog) {
        if (producerClient != null) {
            writeLog(jsonFormatLog, true);
            return;
        }
        if (stashedLogs == null) {
            stashedLogs = new CopyOnWriteArrayList<>();
        }
        stashedLogs.add(jsonFormatLog);
    }

    public boolean addLog(String jsonFormatLog) {
        return writeLog(jsonFormatLog, false);
    }

    public void init(final String endpoint, final String project, final String logStore) {

        // Any empty argument leaves the client unbuilt, so stashed logs and pending keys stay
        // where they are.
        if (StringUtils.isAnyEmpty(endpoint, project, logStore)) {
            Trace.warn(TAG, "init suspend，params invalid");
            return;
        }

        try {
            Trace.info(TAG, "init start");
            // A LogProducerException from either constructor is caught below, and the null check
            // that follows decides whether init succeeded.
            producerConfig = new LogProducerConfig(AppContext.getContext(), endpoint, project, logStore);
            producerConfig.setTopic("技术日志");
            producerConfig.addTag("2345", AppInfo.getInfo(AppContext.getContext()));
            producerConfig.setDropDelayLog(0);
            producerConfig.setDropUnauthorizedLog(0);
            // The callback only traces the result code and error message; the other arguments are
            // ignored.
            LogProducerCallback callback = (resultCode, requestId, errorMessage, count, sendTime) -> Trace.info(TAG, "callback，resultCode：" + resultCode
                    + "，errorMessage：" + errorMessage);
            producerClient = new LogProducerClient(producerConfig, callback);
        } catch (LogProducerException e) {
            Trace.error(TAG, "init error", e);
        }

        if (producerConfig != null && producerClient != null) {
            Trace.info(TAG, "init success");
            retryStashedLogs();
            // Pending keys are applied only when both id and secret are non-empty; the token may
            // be null.
            if (!TextUtils.isEmpty(pendingAccessKeyId) && !TextUtils.isEmpty(pendingAccessKeySecret)) {
                updateAccessKey(pendingAccessKeyId, pendingAccessKeySecret, pendingSecurityToken);
                pendingAccessKeyId = null;
                pendingAccessKeySecret = null;
                pendingSecurityToken = null;
            }
        }
    }

    /**
     * Example: three stashed logs after init all write, so the list is cleared. Called before
     * init, every write fails, the retry list stays empty and the stash is left intact.
     */
    public synchronized void retryStashedLogs() {
        if (stashedLogs == null || stashedLogs.isEmpty()) {
            return;
        }
        Trace.info(TAG, "retry add log");
        List<String> retryCreatedLogList = new ArrayList<>();
        for (String log : stashedLogs) {
            if (writeLog(log, true)) {
                retryCreatedLogList.add(log);
            }
        }
        if (retryCreatedLogList.size() == stashedLogs.size()) {
            stashedLogs.clear();
        } else if (!retryCreatedLogList.isEmpty()) {
            // removeAll works by string equality, so every copy of a written string leaves the
            // stash.
            stashedLogs.removeAll(retryCreatedLogList);
        }
    }

    /**
     * A non-empty token resets id, secret and token together; otherwise only id and secret are
     * set. Before a config exists, the values overwrite any earlier pending ones.
     */
    public void updateAccessKey(String accessKeyId, String accessKeySecret, String securityToken) {
        if (producerConfig != null) {
            Trace.info(TAG, "update accessKey");
            if (securityToken != null && !securityToken.isEmpty()) {
                producerConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
            } else {
                producerConfig.setAccessKeyId(accessKeyId);
                producerConfig.setAccessKeySecret(accessKeySecret);
            }
        } else {
            Trace.info(TAG, "temp cache accessKey");
            pendingAccessKeyId = accessKeyId;
            pendingAccessKeySecret = accessKeySecret;
            pendingSecurityToken = securityToken;
        }
    }
}
