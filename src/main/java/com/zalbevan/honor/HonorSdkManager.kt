/*
 * Initializes the Honor ad SDK and hands out a load manager once that succeeds, with a shared
 * instance available through obtainInstance. Construction calls init, which skips setup when the
 * context, app id or app key is missing. Otherwise it runs asyncInit on the main thread, posting
 * to that thread when called from elsewhere. asyncInit reads flags and device ids from the param
 * map, builds the SDK config with HonorCustomController, then creates the load manager and raises
 * the success flag. Until that flag is set, getLoadManager returns null, so callers off the main
 * thread may see null right after construction.
 */
package com.zalbevan.honor

import android.content.Context
import android.os.Looper
import android.text.TextUtils

import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MainHandler
import com.zalbevan.common.util.MapUtil
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudSdkParam
import com.zalbevan.protocol.core.ISdkManager
import com.hihonor.adsdk.base.HnAds
import com.hihonor.adsdk.base.init.HnAdConfig

import java.util.concurrent.atomic.AtomicBoolean

class HonorSdkManager(param: ICloudSdkParam?) : ISdkManager {
    /**
     * Read from any thread by getLoadManager and set only after the SDK init call returns.
     */
    private val mInitSuccess = AtomicBoolean(false)
    private var mAdManager: HonorLoadManager? = null

    init {
        init(param)
    }

    override fun init(initParam: ICloudSdkParam?) {
        if (initParam == null ||
            initParam.getContext() == null
            || TextUtils.isEmpty(initParam.getAppId())
            || TextUtils.isEmpty(initParam.getAppKey())
        ) {
            return
        }

        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                asyncInit(initParam.getContext(), initParam)
            } else {
                // Posting defers init, so the constructor can return before the SDK is ready.
                MainHandler.getHandler().post { asyncInit(initParam.getContext(), initParam) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun asyncInit(context: Context?, initParam: ICloudSdkParam) {
        val params = initParam.getParams()
        val supportMutiProcess = MapUtil.optBoolean(
            params,
            "key_support_muti_proccess"
        )

        val isCanUseLocation = MapUtil.optBoolean(
            params,
            "key_can_use_location2"
        )
        val oaid = MapUtil.optString(params, "key_oaid")

        val imei = MapUtil.optString(params, "key_imei")

        LogUtil.d(
            TAG, "ThirdSDK-Init " + "荣耀"
                    + " supportMutiProcess: " + supportMutiProcess
                    + ", isCanUseLocation: " + isCanUseLocation
                    + ", oaid: " + oaid
                    + ", imei：" + imei
        )
        val builder = HnAdConfig.Builder()
            .setSupportMultiProcess(supportMutiProcess)
            .setAppId(initParam.getAppId())
            .setAppKey(initParam.getAppKey())
            .setAppName(initParam.getAppName())
        val config = builder.setCustomController(HonorCustomController(imei, oaid, isCanUseLocation)).build()
        HnAds.get().init(
            context,
            config

        )
        mAdManager = HonorLoadManager()
        // Set last so that a true flag means mAdManager has already been assigned.
        mInitSuccess.set(true)
    }

    override fun getLoadManager(): ICloudLoadManager? {
        LogUtil.d(TAG, "getLoadManager:$mAdManager")
        return if (mInitSuccess.get()) {
            mAdManager!!
        } else null
    }

    companion object {
        private const val TAG = "HonorSdkManager"
        @Volatile
        private var sInstance: HonorSdkManager? = null

        @JvmStatic
        fun getInstance(param:ICloudSdkParam?): HonorSdkManager {
            return obtainInstance(param)
        }

        @JvmStatic
        fun obtainInstance(param:ICloudSdkParam?): HonorSdkManager {
            // Double-checked locking: only the first call's param is used, and later params are
            // ignored once the instance exists.
            if (sInstance == null) {
                synchronized(HonorSdkManager::class.java) {
                    if (sInstance == null) {
                        sInstance = HonorSdkManager(param)
                    }
                }
            }
            return sInstance!!
        }
    }
}
