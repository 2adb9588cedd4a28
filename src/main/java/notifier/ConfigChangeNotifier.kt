/*
 * Each method logs its call when LogConfig.debug is set and forwards to the matching callback
 * method on ConfigureSDK.callback when one is set.
 */
package notifier

import com.galdetix.confsdk.ConfigureSDK
import lifecycle.LogConfig

/**
 * 把管理器的值变化转给 ConfigureSDK 上设置的回调；没有回调时什么也不做
 */
object ConfigChangeNotifier {

    private const val TAG = "ConfigChangeNotifier"

    fun onAliTokenChanged() {
        LogConfig.d(TAG, "onAliTokenChanged")
        ConfigureSDK.callback?.onAliTokenChanged()
    }

    fun onApolloConfigChanged() {
        LogConfig.d(TAG, "onApolloConfigChanged")
        ConfigureSDK.callback?.onConfigChanged()
    }
}
