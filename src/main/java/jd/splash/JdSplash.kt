/*
 * Adapts the JADSplash SDK to BaseSplash. The inner request builds a slot from the load
 * parameters, starts the load, and turns the SDK listener's callbacks into the base class's
 * loaded, error, show, click, tick and dismiss events. The render callback keeps the rendered view
 * in splashView, and show later attaches it to mContainer, so show can succeed only after
 * rendering.
 */
package jd.splash

import android.view.View
import com.zalbevan.common.base.IClientRequest
import com.zalbevan.common.base.splash.BaseSplash
import com.zalbevan.common.base.splash.BaseSplashRequest
import com.zalbevan.common.util.LogUtil
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudSplash
import com.jd.ad.sdk.dl.model.JADSlot
import com.jd.ad.sdk.splash.JADSplash
import com.jd.ad.sdk.splash.JADSplashListener
import org.json.JSONObject

class JdSplash(param: ICloudLoadParam?) : BaseSplash(param) {
    companion object {
        private const val TAG = "JdSplash"
    }

    /**
     * Created anew on each realRequest and read by getECPMLevel for the bid price.
     */
    private var splash: JADSplash? = null
    private var splashView: View? = null

    override fun show() {
        // Null until onRenderSuccess has stored the SDK's view, so calling show before rendering
        // reports an error instead.
        if (splashView != null) {
            mContainer.addView(splashView)
            onPresent()
            onShowSuccess()
        } else {
            onShowError("splashView == null")
        }
    }

    override fun getSdkChannelId(): Int {
        return 10036
    }

    override fun getECPMLevel(): String {
        // Falls back to "0" when there is no ad yet or the SDK gives no price.
        val price = splash?.jadExtra?.price?.toString()
        return price ?: "0"
    }

    override fun biddingSuccess(winInfo: Map<String, Any>?) {
        super.biddingSuccess(winInfo)
    }

    override fun biddingFailed(winInfo: Map<String, Any>?) {
        super.biddingFailed(winInfo)
    }

    override fun createRequest(): IClientRequest<ICloudSplash?, ICloudLoadManager.CloudSplashLoadListener?> {
        return JdSplashRequest()
    }

    inner class JdSplashRequest : BaseSplashRequest() {
        override fun realRequest(param: ICloudLoadParam) {
            val builder = JADSlot.Builder()
                .setSlotID(slotId)
                .setTolerateTime(param.timeout)
                .setSkipButtonHidden(false)

            // Missing keys make optInt return 0. A malformed expandParam throws, which leaves size
            // and skip time unset while the slot is still built below.
            try {
                val json = JSONObject(param.expandParam)
                val acceptedWidth = json.optInt("accepted_express_width")
                val acceptedHeight = json.optInt("accepted_express_height")
                builder.setSize(acceptedWidth, acceptedHeight)

                val skipTime = json.optInt("skip_time")
                // Clamps to 1..5 seconds: an absent value (0) becomes 1, 8 becomes 5, and 3 stays
                // 3.
                builder.setSkipTime(skipTime.coerceAtLeast(1).coerceAtMost(5))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val slot = builder.build()
            splash = JADSplash(param.context, slot)
            // The SDK reports whole seconds, which are converted to milliseconds for onTick, e.g.
            // 3 becomes 3000.
            splash?.setCountDownListener { secondsLeft ->
                this@JdSplash.onTick(secondsLeft * 1000L)
            }
            splash?.loadAd(object : JADSplashListener {
                // Only logged here. Loaded is reported at render time, once a view exists.
                override fun onLoadSuccess() {
                    LogUtil.d(TAG, "onLoadSuccess")
                }

                override fun onLoadFailure(errorCode: Int, errorMessage: String?) {
                    LogUtil.d(TAG, "onLoadFailure")
                    // Both load and render failures map to code -10000, with the SDK's own code
                    // and message kept in the text.
                    onError(CloudError.obtain(-10000, "thirdOriginCode:$errorCode, $errorMessage"))
                }

                override fun onRenderSuccess(view: View?) {
                    LogUtil.d(TAG, "onRenderSuccess")
                    splashView = view
                    onLoaded(this@JdSplash)
                }

                override fun onRenderFailure(errorCode: Int, errorMessage: String?) {
                    LogUtil.d(TAG, "onRenderFailure")
                    onError(CloudError.obtain(-10000, "thirdOriginCode:$errorCode, $errorMessage"))
                }

                override fun onExposure() {
                    LogUtil.d(TAG, "onExposure")
                    onShow(splashView)
                }

                override fun onClick() {
                    LogUtil.d(TAG, "onClick")
                    this@JdSplash.onClick(splashView)
                }

                override fun onClose() {
                    LogUtil.d(TAG, "onClose")
                    onDismiss()
                }
            })
        }
    }

    override fun notNeedCountDown(): Boolean {
        return true
    }
}
