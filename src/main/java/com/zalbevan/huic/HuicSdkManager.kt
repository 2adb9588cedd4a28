/*
 * Starts the Noah SDK once per process and hands out an ad load manager only after start-up has
 * finished. getInstance builds a single instance whose constructor calls init, which checks the
 * params and then runs asyncInit on the main thread, either directly or by posting it to the main
 * handler. asyncInit reads the OAID from the params, builds the SDK and global configs, starts the
 * SDK, then creates the load manager and sets the success flag. getLoadManager returns null until
 * that flag is set.
 */
package com.zalbevan.huic

import android.app.Application
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MainHandler
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudSdkParam
import com.zalbevan.protocol.core.ISdkManager
import com.noah.api.GlobalConfig
import com.noah.api.NoahSdk
import com.noah.api.NoahSdkConfig
import java.util.concurrent.atomic.AtomicBoolean

class HuicSdkManager(param: ICloudSdkParam?) : ISdkManager {

    /**
     * Set to true only after mAdManager has been assigned, so a true value means the manager is
     * present.
     */
    private val mInitSuccess = AtomicBoolean(false)
    private var mAdManager: HuicLoadManager? = null

    init {
        init(param)
    }

    override fun init(param: ICloudSdkParam?) {
        // Returns without doing anything when the context is not an Application or the app key is
        // null or empty, so the flag stays false.
        if (param?.context !is Application || TextUtils.isEmpty(param.appKey)) return
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                asyncInit(param.context!!, param)
            } else {
                // Off the main thread the start-up is posted instead, so getLoadManager can return
                // null until the main looper runs it.
                MainHandler.getHandler()
                    .post { asyncInit(param.context!!, param) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun asyncInit(context: Context, param: ICloudSdkParam?) {
        var oaid = ""
        // The OAID is taken only when the params hold a String under key_oaid; otherwise the SDK
        // gets an empty string.
        if (param?.params != null) {
            val tmp = param.params!!["key_oaid"]
            if (tmp is String) {
                oaid = tmp
            }
        }
        // app信息描述类
        val cBuilder = NoahSdkConfig.Builder().setAppKey(param?.appKey)
            .setOuterSettings(object : NoahSdkConfig.NoahOuterSettings() {
                override fun getOAID(): String {
                    return oaid
                }

                override fun getOAID2(): String {
                    return ""
                }

                override fun grantOaidPermission(): Boolean {
                    return false
                }
            }).build()
        // 全局初始化配置类
        val globalConfig = GlobalConfig.newBuilder().build()

        NoahSdk.init(context as Application, cBuilder, globalConfig)
        mAdManager = HuicLoadManager()
        mInitSuccess.set(true)
    }

    /**
     * 获取已经初始化好的广告加载管理器，用于获取广告
     * @return ICloudLoadManager?
     */
    override fun getLoadManager(): ICloudLoadManager? {
        LogUtil.d(TAG, "getLoadManager:$mAdManager")
        return if (mInitSuccess.get()) mAdManager!! else null
    }

    companion object {
        private const val TAG = "HuicSdkManager"

        @Volatile
        private var sInstance: HuicSdkManager? = null

        @JvmStatic
        fun getInstance(param: ICloudSdkParam?): HuicSdkManager {
            // Double-checked locking on the class: only the first call's param is used, and later
            // calls return that same instance.
            if (sInstance == null) {
                synchronized(HuicSdkManager::class.java) {
                    if (sInstance == null) {
                        sInstance = HuicSdkManager(param)
                    }
                }
            }
            return sInstance!!
        }
    }
}
