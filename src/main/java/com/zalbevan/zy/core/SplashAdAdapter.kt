/*
 * Loads and shows a splash ad from the ad SDK through the BaseSplash lifecycle. createRequest
 * supplies an inner request whose realRequest builds the SDK splash object and maps its callbacks
 * onto the base class's loaded, show, click, skip, error and tick hooks. show is meant to follow a
 * successful load: it checks the ad, clears the inherited container and displays the ad there. The
 * same ad object also supplies price, request id and bidding reports.
 */
package com.zalbevan.zy.core

import com.zalbevan.common.base.IClientRequest
import com.zalbevan.common.base.splash.BaseSplash
import com.zalbevan.common.base.splash.BaseSplashRequest
import com.zalbevan.common.util.LogUtil
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudSplash
import com.octopus.ad.SplashAd
import com.octopus.ad.SplashAdListener

class SplashAdAdapter(param: ICloudLoadParam?) : BaseSplash(param) {
    /**
     * Assigned only in realRequest; null until a request has been made, which show reports as an
     * error.
     */
    private var splashAd: SplashAd? = null

    override fun createRequest(): IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {
        return SplashRequest()
    }

    override fun show() {
        if (splashAd == null) {
            onShowError("mSplashExpressAd is null")
            return
        }
        if (!splashAd!!.isValid) {
            onShowError("mSplashExpressAd is invalid")
            return
        }
        // Existing children are removed so only this ad occupies the container.
        mContainer.removeAllViews()
        splashAd?.showAd(mContainer)
        // Presentation and success are reported right after showAd returns, separately from the
        // SDK's own onAdShown callback.
        onPresent()
        onShowSuccess()
    }

    /**
     * Declared inner so the callbacks can assign splashAd and use the adapter's container.
     */
    inner class SplashRequest : BaseSplashRequest() {
        override fun realRequest(param: ICloudLoadParam) {
            splashAd = SplashAd(param.context, param.slotId, object : SplashAdListener {
                override fun onAdLoaded() {
                    onLoaded(this@SplashAdAdapter)
                    LogUtil.d("ZySplash","onAdLoaded")
                }

                override fun onAdShown() {
                    LogUtil.d("ZySplash","onAdShown")
                    onShow(mContainer)
                }

                override fun onAdClicked() {
                    LogUtil.d("ZySplash","onAdClicked")
                    onClick(mContainer)
                }

                override fun onAdClosed() {
                    LogUtil.d("ZySplash","onAdClosed")
                    onSkip()
                }

                override fun onAdFailedToLoad(code: Int) {
                    LogUtil.d("ZySplash","onAdFailedToLoad")
                    // The SDK's failure code is kept only inside the message; the error code
                    // itself is always -10000.
                    onError(CloudError.obtain(-10000, "thirdOriginCode:$code, 请求失败"))
                }

                override fun onAdCacheLoaded(success: Boolean) {
                    // Cache results are only logged, not reported.
                    LogUtil.d("ZySplash","onAdCacheLoaded:$success")
                }

                override fun onAdTick(millis: Long) {
                    LogUtil.d("ZySplash","onAdTick: $millis")
                    onTick(millis)
                }
            })
            splashAd?.openAdInNativeBrowser(true)
        }

    }

    override fun getSdkChannelId(): Int {
        return 10059
    }

    override fun getECPMLevel(): String {
        return splashAd?.getPrice()?.toString() ?: "0"
    }

    override fun getExtraInfo(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["request_id"] = splashAd?.getRequestId() ?: ""
        return map
    }

    override fun biddingSuccess(bidEcpm: String?) {
        BiddingNotifier.reporter.reportWin(splashAd, bidEcpm)
        //上报开屏 win
    }

    override fun biddingFailed(code: Int, winEcpm: String?, extraParams: String?) {
        BiddingNotifier.reporter.reportLoss(splashAd, code, winEcpm, extraParams)
        //上报开屏 loss
    }

    override fun notNeedCountDown(): Boolean {
        return true
    }
}
