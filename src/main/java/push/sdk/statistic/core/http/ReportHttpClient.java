/*
 * Posts a JSON body with OkHttp and turns the reply into one ReportCallback call. The URL is split
 * so that its scheme and host go through EnvSwitcher.serverUrl, while the path and query are
 * re-attached unchanged. The invalid-URL error is reported on the caller's thread; every other
 * outcome comes from OkHttp's asynchronous callback thread.
 */
package push.sdk.statistic.core.http;

import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.push.common.entity.MStatisticResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 推送统计上报：JSON POST，返回 {"code":200,...} 为成功。设置了 env.server 时发往本地服务（见 EnvSwitcher）
 */
public class ReportHttpClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One shared client for all posts, so connections and threads are pooled; the 15 s connect and
     * read timeouts surface through onFailure as code -1.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void post(String url, String body, final ReportCallback callback) {
        // HttpUrl.parse returns null for text that is not an absolute http or https URL, which
        // becomes error code -1 without any network call.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            if (callback != null) {
                callback.onError(-1, "invalid url: " + url);
            }
            return;
        }
        String base = EnvSwitcher.serverUrl(httpUrl.scheme() + "://" + httpUrl.host());
        // Path and query are taken in encoded form so escapes are not encoded a second time, and a
        // URL without a query gets no trailing ?.
        String target = base + httpUrl.encodedPath() + (httpUrl.encodedQuery() == null ? "" : "?" + httpUrl.encodedQuery());
        Request request = new Request.Builder()
                .url(target)
                .post(RequestBody.create(body == null ? "" : body, JSON))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    String text = responseBody == null ? "" : responseBody.string();
                    MStatisticResult result = null;
                    // Only a 2xx reply with a non-empty body is parsed; malformed JSON throws and
                    // lands in the catch as code -1.
                    if (response.isSuccessful() && !TextUtils.isEmpty(text)) {
                        result = new Gson().fromJson(text, MStatisticResult.class);
                    }
                    if (callback == null) {
                        return;
                    }
                    if (result != null && result.isSuccess()) {
                        callback.onSuccess(result);
                    } else {
                        // Prefers the server's own code and msg when the body parsed; otherwise it
                        // falls back to the HTTP status, so a 503 with an empty body gives
                        // onError(503, status message).
                        callback.onError(result != null ? result.code : response.code(),
                                result != null ? result.msg : response.message());
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                } finally {
                    // Closes the response on every path, including the early return when callback
                    // is null, so the connection goes back to the pool.
                    response.close();
                }
            }
        });
    }
}
