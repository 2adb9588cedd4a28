/*
 * Builds Retrofit service instances for the WeatherHostConfig API address, using OkHttp with
 * 30-second timeouts, Gson conversion and RxJava2 call adapters. A synchronized cache holds one
 * Retrofit per parameter provider, so services for the same provider share one OkHttp client. Each
 * client carries a ParamsInterceptor that sets the User-Agent, appends the provider's common and
 * extra query parameters, and rewrites non-multipart bodies through the provider's toBytes. A
 * cached Retrofit built without a context is rebuilt the first time a context comes with the same
 * provider, so that the User-Agent can be added.
 */
package app.core.base.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import network.UserAgentProvider;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import core.env.WeatherHostConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建Retrofit接口实例：OkHttp + Gson + RxJava2，每个请求带上公共参数
 */
public class ApiClient {

    /**
     * 提供请求的公共参数
     */
    public interface ParamsProvider {

        /**
         * Sent as query parameters on every request; null means none.
         */
        Map<String, String> getCommonParams();

        /**
         * Sent after the common parameters; null means none.
         */
        Map<String, String> getExtraParams();

        /**
         * Turns a request body into the bytes that are sent.
         */
        byte[] toBytes(String data);
    }

    /**
     * The parameter config a module hands out for its requests.
     */
    public interface Config extends ParamsProvider {
    }

    /**
     * Used for the connect, read and write timeouts alike.
     */
    private static final long TIMEOUT_SECONDS = 30;

    /**
     * One Retrofit per provider (the null key is the client without parameters), built for the
     * API address of WeatherHostConfig.
     */
    private static final Map<ParamsProvider, Retrofit> retrofits = new HashMap<>();

    /**
     * Providers whose cached Retrofit was built with a context.
     */
    private static final Set<ParamsProvider> builtWithContext = new HashSet<>();

    private ApiClient() {
    }

    /**
     * 创建不带公共参数的接口实例
     */
    public static <T> T create(Class<? extends T> clazz) {
        // With a null context and a null provider, no User-Agent is set and URLs and bodies go out
        // unchanged; this client is cached under the null key.
        return create(null, null, clazz);
    }

    /**
     * 创建接口实例
     *
     * @param context  用于User-Agent，可为null
     * @param provider 公共参数，可为null
     * @param clazz    Retrofit接口
     */
    public static <T> T create(Context context, ParamsProvider provider, Class<? extends T> clazz) {
        return getRetrofit(context, provider).create(clazz);
    }

    /**
     * Synchronized because both caches are a plain HashMap and HashSet. Providers are looked up by
     * their own equals and hashCode, so two unequal provider objects get two separate clients.
     */
    private static synchronized Retrofit getRetrofit(Context context, ParamsProvider provider) {
        Retrofit retrofit = retrofits.get(provider);
        // Example: create(null, p, X) builds and caches a client without a User-Agent. A later
        // create(ctx, p, Y) finds p missing from builtWithContext and replaces that client. After
        // that, calls with or without a context reuse the client built with the context.
        if (retrofit == null || (context != null && !builtWithContext.contains(provider))) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new ParamsInterceptor(context, provider))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(WeatherHostConfig.getApiBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(provider, retrofit);
            if (context != null) {
                builtWithContext.add(provider);
            }
        }
        return retrofit;
    }

    /**
     * Adds the User-Agent and the provider's parameters, and passes a non-multipart body through
     * provider.toBytes. A parameter already in the URL is kept as it is.
     */
    private static final class ParamsInterceptor implements Interceptor {

        private final Context context;
        private final ParamsProvider provider;
        /**
         * Volatile so that a value built on one OkHttp thread is seen by the others; two threads
         * may both build it on first use.
         */
        private volatile String userAgent;

        ParamsInterceptor(Context context, ParamsProvider provider) {
            // Only the application context is kept, so the long-lived cached client does not hold
            // on to an activity.
            this.context = context != null ? context.getApplicationContext() : null;
            this.provider = provider;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();

            String agent = getUserAgent();
            if (!TextUtils.isEmpty(agent)) {
                builder.header("User-Agent", agent);
            }

            if (provider != null) {
                HttpUrl.Builder urlBuilder = request.url().newBuilder();
                // Both maps are checked against the original URL and not against each other, so a
                // key that appears in both maps and not in the URL is sent twice.
                addParams(request.url(), urlBuilder, provider.getCommonParams());
                addParams(request.url(), urlBuilder, provider.getExtraParams());
                builder.url(urlBuilder.build());

                RequestBody body = request.body();
                MediaType contentType = body != null ? body.contentType() : null;
                // Multipart bodies pass through untouched. Any other body, including one with no
                // content type, is read as UTF-8 text and passed to toBytes. It is then replaced
                // under the same method and content type. A null result keeps the original body.
                if (body != null && (contentType == null || !"multipart".equals(contentType.type()))) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    byte[] bytes = provider.toBytes(buffer.readUtf8());
                    if (bytes != null) {
                        builder.method(request.method(), RequestBody.create(bytes, contentType));
                    }
                }
            }
            return chain.proceed(builder.build());
        }

        private void addParams(HttpUrl url, HttpUrl.Builder urlBuilder, Map<String, String> params) {
            if (params == null) {
                return;
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // Empty keys and null values are skipped, but an empty string value is still sent.
                // Example: for a URL with ?city=1 and common params {city=2, v=3}, only v=3 is
                // added.
                if (!TextUtils.isEmpty(key) && entry.getValue() != null && url.queryParameter(key) == null) {
                    urlBuilder.addQueryParameter(key, entry.getValue());
                }
            }
        }

        /**
         * Built once from the package's name and version; null without a context.
         */
        private String getUserAgent() {
            // If building fails, userAgent stays null and the next request tries again.
            if (userAgent == null && context != null) {
                try {
                    String packageName = context.getPackageName();
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    userAgent = UserAgentProvider.Companion.buildUserAgent(context, packageName, info.versionName, info.versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return userAgent;
        }
    }
}
