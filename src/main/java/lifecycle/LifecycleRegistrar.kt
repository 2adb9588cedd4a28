package lifecycle

import android.app.Application
import app.core.config.util.AppContext

/**
 * 把 Application 登记为 SDK 的全局 Context（SdkConfig 经 SpUtil 读写本地缓存时用到）；同一个 Application 只登记一次
 */
object LifecycleRegistrar {

    fun register(application: Application) {
        AppContext.init(application)
    }
}
