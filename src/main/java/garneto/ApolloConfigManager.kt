/*
 * Loads configuration JSON through ConfigRequester.submitConfig on every initialize and keeps it
 * in two forms. The raw response is persisted in SdkConfig. The loader's value is the JSON decoded
 * from that response's "application" string. When the value is read back, the cached raw response
 * is decoded the same way.
 */
package garneto

import android.content.Context
import com.google.gson.JsonObject
import config.SdkConfig
import seldanor.ConfigRequester
import lifecycle.LogConfig
import lifecycle.PayloadEncoder
import loader.LazyValueLoader
import notifier.ConfigChangeNotifier

class ApolloConfigManager : LazyValueLoader<JsonObject>() {

    companion object {
        private const val TAG = "ApolloConfigManager"
        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApolloConfigManager() }

        fun getInstance() = lazyInstance.value
    }

    private fun parseData(config: JsonObject): JsonObject? {
        LogConfig.d(TAG, "parseData: ")
        // A missing key yields an empty string, which is passed on to PayloadEncoder.decode;
        // whatever it returns, including null, becomes the value.
        val content = PayloadEncoder.getString(config, "application", "")
        return PayloadEncoder.decode(content)
    }

    override fun initialize(context: Context) {
        if (started.get() || loading.get()) return
        LogConfig.d(TAG, "init: ")
        loading.set(true)
        super.initialize(context)
        fetch(context)
    }

    override fun fetch(
        context: Context,
        success: ((JsonObject) -> Unit)?,
        failure: ((Int, String) -> Unit)?
    ) {
        // failed guards against overlapping fetches: it is true while a request is pending and
        // cleared in both callbacks.
        if (failed.get()) return
        LogConfig.d(TAG, "fetch: ")
        failed.set(true)
        ConfigRequester.submitConfig(context, JsonObject(), { it ->
            LogConfig.d(TAG, "fetch succeed: $it")
            started.set(true)
            loading.set(false)
            failed.set(false)
            // The value gets the decoded content, while success receives the raw response.
            setValue(parseData(it))
            SdkConfig.setApolloConfig(it)
            success?.invoke(it)
        }, { code, message ->
            LogConfig.e(TAG, "fetch failed: $code, $message")
            loading.set(false)
            failed.set(false)
            failure?.invoke(code, message)
        })
    }

    override fun getDefaultValue(): JsonObject {
        return JsonObject()
    }

    override fun readValue(): JsonObject? {
        LogConfig.d(TAG, "parseCache: ")
        val config = SdkConfig.apolloConfig ?: return null
        return parseData(config)
    }

    override fun onValueChanged() {
        ConfigChangeNotifier.onApolloConfigChanged()
    }
}
