// Stand-in for the Aliyun SLS log producer SDK (not served): where logs go (endpoint, project, logstore), with their topic, tags and credentials.
package com.aliyun.sls.android.producer;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {

    final String endpoint;
    final String project;
    final String logStore;
    final Map<String, String> tags = new LinkedHashMap<>();
    volatile String topic;
    /**
     * Unlike the SLS producer, which signs requests with the access key and honours the drop
     * settings, this stub only stores these; the client sends just the security token.
     */
    volatile String accessKeyId;
    volatile String accessKeySecret;
    volatile String securityToken;
    volatile int dropDelayLog = 1;
    volatile int dropUnauthorizedLog;

    public LogProducerConfig(Context context, String endpoint, String project, String logStore) throws LogProducerException {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logStore)) {
            throw new LogProducerException("endpoint, project and logStore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logStore = logStore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        if (key != null) {
            synchronized (tags) {
                tags.put(key, value);
            }
        }
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    /**
     * https://PROJECT.ENDPOINT/logstores/LOGSTORE/track, or ENDPOINT/logstores/LOGSTORE/track when
     * the endpoint is a full http(s) address
     */
    String trackUrl() {
        String base = endpoint.startsWith("http://") || endpoint.startsWith("https://")
                ? endpoint : "https://" + project + "." + endpoint;
        return base + "/logstores/" + logStore + "/track";
    }
}
