/*
 * An OkHttp interceptor that prepares each outgoing request. It first fails with
 * NoNetworkException when no active network is available. It then replaces the User-Agent, adds a
 * JSON Content-Type and the headers from ApiConfig, appends the config query parameters, and
 * passes the rebuilt request on.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import app.api.ApiConfig
import app.error.NoNetworkException
import app.core.config.utils.AppInfo
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor(private val context: Context, private val config: ApiConfig) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The offline check runs before the request is built or sent, so no network call is
        // attempted without an active network.
        throwIfOffline(context)

        val oldRequest = chain.request()
        val newRequestBuilder = oldRequest.newBuilder()

        val userAgent = UserAgentProvider.buildUserAgent(
            context,
            AppInfo.getPackageName(context),
            AppInfo.getVersionName(context),
            AppInfo.getVersionCode(context)
        )
        // Any User-Agent set by the caller is removed first, so exactly one value from
        // UserAgentProvider remains.
        newRequestBuilder.removeHeader("User-Agent")
            .addHeader("User-Agent", userAgent)
        newRequestBuilder.addHeader("Content-Type", "application/json")
        // Only headers on the original request are checked. A config header with the same name as
        // one set just above is added alongside it.
        addHeaders(newRequestBuilder, config, oldRequest.headers)
        newRequestBuilder.url(appendQueryParams(oldRequest.url, config))

        return chain.proceed(newRequestBuilder.build())
    }

    private fun appendQueryParams(url: HttpUrl, config: ApiConfig?): HttpUrl {

        // A null config or an empty map returns the URL unchanged and skips the builder.
        if (config == null || config.getQueryParams().isEmpty()) {

            return url
        }
        val urlBuilder = url.newBuilder()
        val entries = config.getQueryParams().entries
        for ((key, value) in entries) {
            // addQueryParameter appends rather than replaces. With /a?x=1 and config {x=2}, the
            // result is /a?x=1&x=2.
            urlBuilder.addQueryParameter(key, value)
        }

        return urlBuilder.build()
    }

    private fun addHeaders(requestBuilder: Request.Builder, config: ApiConfig?, requestHeaders: Headers) {
        if (config == null || config.getHeaders().isEmpty()) {

            return
        }
        val entries = config.getHeaders().entries
        for ((key, value) in entries) {

            // Headers the caller already set take precedence over the config values.
            if (!hasHeader(requestHeaders, key)) {
                requestBuilder.addHeader(key, value)
            }
        }
    }

    companion object {

        private fun throwIfOffline(context: Context) {
            if (!isNetworkAvailable(context)) {

                throw NoNetworkException()
            }
        }

        /**
         * Returns false when the service is missing, when there is no active network, or when
         * reading it throws. The exception is printed, not rethrown.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null && connectivityManager.activeNetworkInfo != null) {
                try {
                    return connectivityManager.activeNetworkInfo!!.isAvailable
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return false
        }

        private fun hasHeader(headers: Headers?, key: String?): Boolean {
            return headers != null && headers[key!!] != null
        }
    }
}
