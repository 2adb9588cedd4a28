/*
 * Builds the User-Agent string for API requests. The base comes from the WebView default, falling
 * back to the http.agent property plus " Mobile", and then to a synthesized browser string. The
 * package name and version are appended to the base. The result is then filtered to printable
 * ASCII so it can be used as a header value.
 */
package network

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebSettings
import java.util.Locale

class UserAgentProvider {
    companion object {
        fun buildUserAgent(context: Context, packageName: String, versionName: String?, versionCode: Int): String {
            var result = getWebViewUserAgent(context)
            if (TextUtils.isEmpty(result)) {
                result = getSystemUserAgent()
            }

            if (result.isNullOrEmpty()) {
                result = buildDefaultUserAgent()
            }

            val sb = StringBuilder()
            // buildDefaultUserAgent never returns empty, so this branch always runs.
            if (result.isNotEmpty()) {
                sb.append(result)

                // Example: "<base> package/com.x versionName/1.2 versionCode/12". A null
                // versionName prints as "null".
                val durationString = String.format(Locale.getDefault(), " package/%s versionName/%s versionCode/%d", packageName, versionName, versionCode)
                sb.append(durationString)
            }

            var appending = sb.toString()
            appending = sanitizeUserAgent(appending)
            return appending
        }

        @SuppressLint("ObsoleteSdkInt")
        private fun getWebViewUserAgent(context: Context): String? {
            // The WebView default user agent is only requested on API 17 and above. Failures are
            // printed, and null is returned so the next fallback is tried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    return WebSettings.getDefaultUserAgent(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return null
        }

        private fun getSystemUserAgent(): String? {
            var userAgent: String? = null
            try {
                userAgent = System.getProperty("http.agent")
                if (!TextUtils.isEmpty(userAgent)) {
                    // " Mobile" is only appended when the property is non-empty, so an empty or
                    // null result still triggers the synthesized fallback.
                    userAgent = "$userAgent Mobile"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return userAgent
        }

        private fun buildDefaultUserAgent(): String {
            val defaultAndroidVersion = "1.0"
            val sb = StringBuilder()
            val androidVersion = Build.VERSION.RELEASE
            // Example: release 13, locale en_US and build ID ABC give "13; en-us Build/ABC". When
            // language is empty, the appended country is still "", so nothing is added.
            sb.append(if (TextUtils.isEmpty(androidVersion)) defaultAndroidVersion else androidVersion)
            sb.append("; ")

            var language = Locale.getDefault().language
            var country: String? = ""
            if (!TextUtils.isEmpty(language)) {
                language = language.toLowerCase(Locale.getDefault())
                sb.append(language)
                country = Locale.getDefault().country
                if (!TextUtils.isEmpty(country)) {
                    sb.append("-")
                    country = country!!.toLowerCase(Locale.getDefault())
                    sb.append(country)
                }
            } else {
                sb.append(country)
            }

            // The model is only inserted when CODENAME is exactly "".
            if ("" == Build.VERSION.CODENAME) {
                val model = Build.MODEL
                if (!TextUtils.isEmpty(model)) {
                    sb.append("; ")
                    sb.append(model)
                }
            }

            val id = Build.ID
            if (!TextUtils.isEmpty(id)) {
                sb.append(" Build/")
                sb.append(id)
            }

            // "Mobile " fills the %s before Safari, giving "Version/5.0 Mobile Safari/533.1".
            return String.format(Locale.getDefault(),
                    "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1", sb, "Mobile ")
        }

        private fun sanitizeUserAgent(userAgent: String?): String {
            if (TextUtils.isEmpty(userAgent)) {
                return userAgent ?: ""
            }

            val sb = StringBuilder()
            val size = userAgent!!.length
            for (i in 0 until size) {
                val ch = userAgent[i]
                // Only 0x20 to 0x7E are kept. Others hit an empty format string, which produces
                // "", so characters such as tabs or é are dropped.
                if (ch.toInt() > 0x1f && ch.toInt() < 0x7f) {
                    sb.append(ch)
                } else {
                    sb.append(String.format(Locale.getDefault(), "", ch.toInt()))
                }
            }

            return sb.toString()
        }
    }
}
