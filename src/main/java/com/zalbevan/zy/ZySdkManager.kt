/*
 * Keeps one process-wide manager that initializes the Octopus SDK from an ICloudSdkParam and then
 * hands out a ZyLoadManager. Construction triggers init, which runs the SDK setup on the main
 * thread; getLoadManager returns null until that setup has set the success flag.
 */
package com.zalbevan.zy

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MainHandler
import com.zalbevan.common.util.MapUtil
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudSdkParam
import com.zalbevan.protocol.core.ISdkManager
import com.octopus.ad.Octopus
import java.util.concurrent.atomic.AtomicBoolean

class ZySdkManager(param: ICloudSdkParam?) : ISdkManager {

    /**
     * Declared above the init block so this null initializer runs first; placed after it, it would
     * wipe the manager that a main-thread init has just set.
     */
    private var mAdManager: ZyLoadManager? = null

    companion object {
        private const val TAG = "ZySdkManager"

        @Volatile
        private var sInstance: ZySdkManager? = null

        @JvmStatic
        fun getInstance(param: ICloudSdkParam?): ZySdkManager? {
            if (sInstance == null) {
                synchronized(ZySdkManager::class.java) {
                    if (sInstance == null) {
                        sInstance = ZySdkManager(param)
                    }
                }
            }
            return sInstance!!
        }
    }

    private val mInitSuccess = AtomicBoolean(false)

    init {
        init(param)
    }

    override fun getLoadManager(): ICloudLoadManager? {
        LogUtil.d(TAG, "getLoadManager:" + mAdManager)
        return if (mInitSuccess.get()) mAdManager!! else null
    }

    override fun init(param: ICloudSdkParam?) {
        // Invalid input returns silently, leaving the success flag false, so getLoadManager keeps
        // returning null.
        if (param == null || param.context == null || TextUtils.isEmpty(param.appId)) {
            return
        }
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                asyncInit(param.context, param)
            } else {
                // Off the main thread the setup is posted, so init returns before it runs.
                MainHandler.getHandler().post { asyncInit(param.context, param) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun asyncInit(context: Context, param: ICloudSdkParam) {
        val params = param.params
        val imei = MapUtil.optString(params, "key_imei")
        val oaid = MapUtil.optString(params, "key_oaid")
        LogUtil.d(TAG, "ThirdSDK-Init 章鱼 oaid: " + oaid + ", imei：" + imei)
        Octopus.init(context.applicationContext, param.appId, DeviceIdController(imei, oaid))
        mAdManager = ZyLoadManager()
        mInitSuccess.set(true)
    }


}
