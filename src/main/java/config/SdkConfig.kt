/*
 * Persists SDK configuration in SpUtil under the "ConfigureSDK" group: two JSON blobs stored in
 * string form and two Long timestamps. Each getter reads storage on every access, with no
 * in-memory copy, so a setter's write is seen by the next read.
 */
package config

import com.google.gson.JsonObject
import app.core.base.utils.JsonUtils
import util.SpUtil

object SdkConfig {

    val aliTokenConfig: JsonObject?
        get() {
            // An absent entry yields "" as the string handed to the JSON parser.
            val data = SpUtil.getString("ConfigureSDK", "aliTokenConfig", "")
            return JsonUtils.jsonStr2Json(data)
        }

    var aliTokenLastExpiresIn: Long
        get() = SpUtil.getLong("ConfigureSDK", "aliTokenLastExpiresIn", 0)
        set(expiresIn) {
            SpUtil.putLong("ConfigureSDK", "aliTokenLastExpiresIn", expiresIn)
        }

    fun setAliTokenConfig(data: JsonObject) {
        SpUtil.putString("ConfigureSDK", "aliTokenConfig", data.toString())
    }

    fun setApolloConfig(data: JsonObject) {
        SpUtil.putString("ConfigureSDK", "apolloConfig", data.toString())
    }

    var aliTokenLastRequestTime: Long
        get() = SpUtil.getLong("ConfigureSDK", "aliTokenLastRequestTime", 0)
        set(time) {
            SpUtil.putLong("ConfigureSDK", "aliTokenLastRequestTime", time)
        }

    val apolloConfig: JsonObject?
        get() {
            val data = SpUtil.getString("ConfigureSDK", "apolloConfig", "")
            return JsonUtils.jsonStr2Json(data)
        }
}
