package app.log.bigdata.core.http.executor;

import app.log.bigdata.core.http.HttpResponse;

import com.galdetix.bigdatalog.log2345.http.HttpRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步执行 HttpRequest（okhttp），在调用线程上阻塞，不要在主线程调用
 */
public class HttpExecutor {

    private static volatile HttpExecutor instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static HttpExecutor getInstance() {
        if (instance == null) {
            synchronized (HttpExecutor.class) {
                if (instance == null) {
                    instance = new HttpExecutor();
                }
            }
        }
        return instance;
    }

    public HttpResponse execute(HttpRequest request) {
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (request.getMethod() == HttpRequest.Method.POST) {
                byte[] body = request.getBody();
                builder.post(RequestBody.create(body == null ? new byte[0] : body,
                        MediaType.parse(request.getContentType())));
            } else {
                builder.get();
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody responseBody = response.body();
                return new HttpResponse(response.code(), responseBody == null ? null : responseBody.string(), null);
            }
        } catch (Exception e) {
            return new HttpResponse(-1, null, e);
        }
    }
}
