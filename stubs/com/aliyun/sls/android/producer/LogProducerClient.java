// Stand-in for the Aliyun SLS log producer SDK (not served): sends each log to the logstore (SLS's JSON web-tracking form, over okhttp) and tells the callback the result.
package com.aliyun.sls.android.producer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogProducerClient {

    private static final MediaType JSON = MediaType.get("application/json");
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    /**
     * Unlike the SLS producer, which buffers logs and sends them in batches with retries, this
     * stub posts each log at once in its own request and never retries a failure.
     */
    public void addLog(Log log) {
        if (log == null) {
            return;
        }
        final byte[] body;
        try {
            body = buildBody(log).getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            notify(-1, null, e.getMessage(), 0);
            return;
        }
        Request.Builder request = new Request.Builder()
                .url(config.trackUrl())
                .header("x-log-apiversion", "0.6.0")
                .header("x-log-bodyrawsize", String.valueOf(body.length))
                .post(RequestBody.create(body, JSON));
        if (config.securityToken != null) {
            request.header("x-acs-security-token", config.securityToken);
        }
        HTTP.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogProducerClient.this.notify(-1, null, e.getMessage(), body.length);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String requestId = response.header("x-log-requestid");
                LogProducerClient.this.notify(response.isSuccessful() ? 0 : response.code(), requestId,
                        response.isSuccessful() ? null : response.message(), body.length);
                response.close();
            }
        });
    }

    private String buildBody(Log log) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__topic__", config.topic == null ? "" : config.topic);
        JSONObject tags = new JSONObject();
        synchronized (config.tags) {
            for (Map.Entry<String, String> tag : config.tags.entrySet()) {
                tags.put(tag.getKey(), tag.getValue());
            }
        }
        json.put("__tags__", tags);
        JSONObject content = new JSONObject();
        for (Map.Entry<String, String> entry : log.getContent().entrySet()) {
            content.put(entry.getKey(), entry.getValue());
        }
        json.put("__logs__", new JSONArray().put(content));
        return json.toString();
    }

    private void notify(int resultCode, String requestId, String errorMessage, int bytes) {
        if (callback != null) {
            // The same byte count is given as raw and compressed size, since this stub sends the
            // body uncompressed.
            callback.onCall(resultCode, requestId, errorMessage, bytes, bytes);
        }
    }
}
