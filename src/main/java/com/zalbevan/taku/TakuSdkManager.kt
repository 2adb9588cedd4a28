/*
 * Starts the Taku SDK once behind a process-wide singleton and hands out a load manager only after
 * startup has run. The constructor calls init, which needs a non-null param with a context and a
 * non-empty app id. If called on the main thread, init runs asyncInit directly; otherwise it posts
 * asyncInit to the main handler. Until asyncInit sets the success flag, getLoadManager returns
 * null, so a background caller may get null right after getInstance.
 */
package com.zalbevan.taku

import android.content.Context
import android.os.Looper
import com.anythink.core.api.ATSDK
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MainHandler
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudSdkParam
import com.zalbevan.protocol.core.ISdkManager
import java.util.concurrent.atomic.AtomicBoolean

class TakuSdkManager(param: ICloudSdkParam?) : ISdkManager {
    private var mAdManager: TakuLoadManager? = null
    /**
     * Set only at the end of asyncInit, after mAdManager is assigned, so a true value means the
     * manager exists. The !! in getLoadManager depends on this order.
     */
    private val mInitSuccess = AtomicBoolean()

    init {
        init(param)
    }

    override fun init(param: ICloudSdkParam?) {
        if (param != null) {
            param.getContext()?.let {
                if (param.getAppId()?.isNotEmpty() == true) {
                    try {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            param.getContext()?.let { it1 -> asyncInit(it1, param) }
                        } else {
                            // The posted block runs later, so init returns before the SDK has
                            // started. The context is read again when the block runs.
                            MainHandler.getHandler().post {
                                param.getContext()?.let { context -> asyncInit(context, param) }
                            }
                        }
                    } catch (e: Throwable) {
                        // Exceptions thrown while checking the thread or posting are printed and
                        // swallowed, which leaves the manager uninitialised.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun getLoadManager(): ICloudLoadManager? {
        LogUtil.d(TAG, "getLoadManager:$mAdManager")
        return if (mInitSuccess.get()) {
            mAdManager!!
        } else {
            null
        }
    }

    private fun asyncInit(context: Context, param: ICloudSdkParam) {
        ATSDK.init(context, param.getAppId(), param.getAppKey())
        ATSDK.start()
        mAdManager = TakuLoadManager()
        mInitSuccess.set(true)
    }

    companion object {
        private const val TAG = "TakuSdkManager"

        @Volatile
        private var sInstance: TakuSdkManager? = null

        @JvmStatic
        fun getInstance(param: ICloudSdkParam?): TakuSdkManager {
            // Double-checked locking on the volatile field builds one instance. The param is used
            // only on the first successful call, and later calls ignore theirs.
            if (sInstance == null) {
                synchronized(TakuSdkManager::class.java) {
                    if (sInstance == null) {
                        sInstance = TakuSdkManager(param)
                    }
                }
            }
            return sInstance!!
        }
    }
}
