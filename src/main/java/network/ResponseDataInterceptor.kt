/*
 * An OkHttp interceptor that unwraps a JSON envelope of code, message and data from each response.
 * A failing HTTP status becomes ErrorCodeException. For a successful status, the body is read, and
 * parseBody checks the envelope's code against config.getSuccessCode(). On a match, the data part
 * replaces the body. On a mismatch, ResponseException carries the code and message.
 */
package network

import app.api.ApiConfig
import app.error.ErrorCodeException
import app.error.NoDataException
import app.error.NotJsonException
import app.error.ResponseException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.io.IOException

class ResponseDataInterceptor(private val config: ApiConfig?) : Interceptor {

    companion object ResponseParser {
        @Throws(IOException::class)
        fun parseBody(config: ApiConfig?, originResp: String?): String {
            // A null config, or a null or empty body, yields an empty string rather than an error.
            if (config == null || originResp.isNullOrEmpty()) {
                return ""
            }

            if (!isJsonContainer(originResp)) {
                throw NotJsonException()
            }

            val dataResp = extractData(originResp, config.getSuccessCode())
            // optString gives "null" for a JSON null data field, which becomes "". A scalar data
            // value goes through config.getHeader. For example, {"code":0,"data":{"a":1}} with
            // success code 0 yields {"a":1}.
            val data = if ("null" == dataResp) {
                ""
            } else if (!isJsonContainer(dataResp)) {
                config.getHeader(dataResp)
            } else {
                dataResp
            }
            return if ("null" == data) "{}" else data
        }

        @Throws(IOException::class)
        private fun extractData(originResp: String, successCode: Int): String {
            return try {
                val jsonResult = JSONObject(originResp)
                // optInt returns 0 when "code" is missing, so a missing code matches a success
                // code of 0.
                val code = jsonResult.optInt("code")
                if (code == successCode) {
                    if (jsonResult.has("data")) {
                        jsonResult.optString("data")
                    } else {

                        throw NoDataException()
                    }
                } else {
                    val message = jsonResult.optString("message")
                    throw ResponseException(code, message)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // A body that is not a JSON object, such as a top-level array, is returned whole
                // instead of being unwrapped.
                originResp
            }

        }

        private fun isJsonContainer(json: String): Boolean {
            try {
                // Only the first token is inspected, so text that starts with an object or array
                // counts as JSON.
                val jsonObject = JSONTokener(json).nextValue()
                return jsonObject is JSONObject || jsonObject is JSONArray
            } catch (ignored: JSONException) {
            }

            return false
        }

        @Throws(IOException::class)
        private fun throwErrorCode(code: Int) {
            throw ErrorCodeException(code)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (config == null) {

            return response
        }
        request.url.encodedPath

        if (!response.isSuccessful) {
            // A non-2xx status throws before the body is read, so no parsing happens on error
            // responses.
            throwErrorCode(response.code)
        }

        val responseBody = response.body ?: return response

        // string() consumes the body, so the response has to be rebuilt with a new body below.
        val originResp = responseBody.string()
        request.url.host
        val parseBody = parseBody(config, originResp)

        // The original content type is kept, and the body now holds the unwrapped data.
        return response.newBuilder()
            .body(ResponseBody.create(responseBody.contentType(), parseBody))
            .build()
    }
}
