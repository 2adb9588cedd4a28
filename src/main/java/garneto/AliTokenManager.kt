/*
 * Keeps a token JSON object loaded and refreshes it before it expires. initialize either fetches
 * right away or, when the cached token is still fresh, schedules a fetch on the main-thread
 * handler. Each successful fetch stores the value and persists it in SdkConfig with its expiry and
 * request time. It then schedules the next refresh three seconds before expiry.
 */
package garneto

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.galdetix.confsdk.ConfigureSDK
import seldanor.ConfigRequester
import config.SdkConfig
import lifecycle.LogConfig
import lifecycle.PayloadEncoder
import loader.LazyValueLoader
import notifier.ConfigChangeNotifier
import kotlin.math.abs

/**
 * 阿里token管理
 *
 */
class AliTokenManager : LazyValueLoader<JsonObject>() {
    private val handler = Handler(Looper.getMainLooper())

    private var expiresIn = 0L//token有效期（秒）

    private var lastFetchTime = 0L//上次获取配置时间

    /**
     * 距上次请求的时间超过有效期3秒以上时触发主动更新
     */
    private fun isNearExpiry(lastExpiresIn: Long, lastRequestTime: Long): Boolean {
        // Compares elapsed whole seconds minus 3 with the lifetime: with expiresIn 3600, an
        // elapsed 3,603,000 ms gives 3600 and counts as expired. A stored expiry of 0 counts as
        // expired once 3 seconds have passed.
        return lastExpiresIn <= (abs(System.currentTimeMillis() - lastRequestTime) / 1000 - 3L)
    }

    /**
     * 到时间自动更新
     */
    private fun isAutoUpdateOnExpired(): Boolean {
        return ConfigureSDK.options.aliTokenOptions.autoUpdateOnExpired
    }

    /**
     * 初始化时强制更新
     */
    private fun isForceUpdateOnInit(): Boolean {
        return ConfigureSDK.options.aliTokenOptions.forceUpdateOnInit
    }

    override fun initialize(context: Context) {
        if (started.get() || loading.get()) return
        LogConfig.d(TAG, "init: ")
        loading.set(true)
        super.initialize(context)
        if (isForceUpdateOnInit()) {
            fetch(context)
        } else if (isNearExpiry(SdkConfig.aliTokenLastExpiresIn, SdkConfig.aliTokenLastRequestTime)) {
            fetch(context)
        } else {
            // No fetch is made on this path, so loading is cleared here; on the other paths the
            // fetch callbacks clear it.
            loading.set(false)
            val lastExpiresIn = SdkConfig.aliTokenLastExpiresIn
            if (lastExpiresIn > 0L && isAutoUpdateOnExpired()) {
                handler.removeCallbacksAndMessages(null)
                // The delay is the lifetime minus 3 seconds, less the time already elapsed: an
                // expiry of 3600 s with 1,000,000 ms elapsed gives 3,597,000 − 1,000,000 =
                // 2,597,000 ms.
                handler.postDelayed({
                    fetch(context)
                }, (lastExpiresIn - 3) * 1000 - abs(System.currentTimeMillis() - SdkConfig.aliTokenLastRequestTime))
            }
        }
    }

    override fun fetch(
        context: Context,
        success: ((JsonObject) -> Unit)?,
        failure: ((Int, String) -> Unit)?
    ) {
        // failed works as an in-flight guard: it is set before the request and cleared in both
        // callbacks, so overlapping calls return without invoking their callbacks.
        if (failed.get()) return
        LogConfig.d(TAG, "fetch: ")
        failed.set(true)
        // Taken before the request, so the stored request time marks when the request started.
        lastFetchTime = System.currentTimeMillis()
        ConfigRequester.requestConfig(context, JsonObject(), {
            LogConfig.d(TAG, "fetch succeed")
            started.set(true)
            loading.set(false)
            failed.set(false)
            setValue(it)
            SdkConfig.setAliTokenConfig(it)
            expiresIn = PayloadEncoder.getLong(it, "expiresIn", 0L)
            SdkConfig.aliTokenLastExpiresIn = expiresIn
            SdkConfig.aliTokenLastRequestTime = lastFetchTime
            if (expiresIn > 0L && isAutoUpdateOnExpired()) {
                handler.removeCallbacksAndMessages(null)
                // The scheduled refresh reuses the same callbacks, so they run again on each later
                // refresh.
                handler.postDelayed({
                    fetch(context, success, failure)
                }, (expiresIn - 3) * 1000)
            }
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
        return SdkConfig.aliTokenConfig
    }

    override fun onValueChanged() {
        ConfigChangeNotifier.onAliTokenChanged()
    }

    companion object {

        private const val TAG = "AliTokenManager"

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AliTokenManager() }

        fun getInstance() = lazyInstance.value
    }

}
