/*
 * Adapts the SDK's SplashAd to the BaseSplash load-and-show flow. createRequest supplies
 * SplashRequest, whose realRequest asks SplashAd.getAd for an ad. That request's listener stores
 * the ad on the outer HuicSplash and sends load, error, show, click, skip and dismiss events to
 * the base-class callbacks. show relies on a completed load: it clears mContainer, lets the SDK
 * draw into it, and then reports presentation. Bidding outcomes go back to the stored ad with
 * prices truncated to whole numbers.
 */
package com.zalbevan.huic.core

import com.zalbevan.common.base.IClientRequest
import com.zalbevan.common.base.splash.BaseSplash
import com.zalbevan.common.base.splash.BaseSplashRequest
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.huic.HuicLoadManager
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudSplash
import com.noah.api.AdError
import com.noah.api.SplashAd
import com.noah.replace.ISplashRewardListener

class HuicSplash(param: ICloudLoadParam?) : BaseSplash(param) {
    /**
     * Null until onAdLoaded assigns it. show, getECPMLevel and the bidding methods all check it.
     */
    var splashAd: SplashAd? = null

    override fun getSdkChannelId(): Int {
        return 10069
    }

    override fun getECPMLevel(): String {
        // Returns "0" before a load completes or when the ad has no price.
        return splashAd?.price?.toString() ?: "0"
    }

    override fun createRequest(): IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {
        return SplashRequest()
    }

    override fun show() {
        // Calling show before a load reports a show error through the base class instead of
        // throwing.
        if (splashAd == null) {
            onShowError("mSplashExpressAd is null")
            return
        }
        // The container is emptied first, so the splash is not drawn on top of views left from
        // earlier.
        mContainer.removeAllViews()
        splashAd?.showSplashAd(mContainer)
        // onPresent and onShowSuccess are reported as soon as showSplashAd returns. The SDK's
        // onAdShown callback separately leads to onShow.
        onPresent()
        onShowSuccess()
    }

    inner class SplashRequest : BaseSplashRequest() {
        override fun realRequest(param: ICloudLoadParam) {
            val adListener = object : SplashAd.AdListener {
                override fun onAdLoaded(ad: SplashAd?) {
                    LogUtil.d("HuicSplash", "onAdLoaded")
                    // The qualified this is needed because plain this inside the object expression
                    // means the listener, not HuicSplash.
                    this@HuicSplash.splashAd = ad
                    onLoaded(this@HuicSplash)
                }

                override fun onAdShown(ad: SplashAd?) {
                    LogUtil.d("HuicSplash", "onAdShown")
                    this@HuicSplash.onShow(mContainer)
                }

                override fun onAdError(error: AdError?) {
                    LogUtil.e("HuicSplash", "onError, code = ${error?.errorCode}, msg = ${error?.errorMessage}")
                    // Same wrapping as the native adapter: the code is fixed at -10000 and the SDK
                    // code and message are kept only in the text.
                    onError(CloudError.obtain(-10000, "thirdOriginCode:${error?.errorCode}, ${error?.errorMessage}"))
                }

                override fun onAdReward(listener: ISplashRewardListener) {
                    LogUtil.d("HuicSplash", "onAdReward")
                }

                override fun onAdTimeOver(ad: SplashAd?) {
                    LogUtil.d("HuicSplash", "onAdTimeOver")
                    // Running out the timer counts as a dismiss, while a user skip goes to the
                    // separate onSkip below.
                    this@HuicSplash.onDismiss()
                }

                override fun onAdSkip(ad: SplashAd?) {
                    LogUtil.d("HuicSplash", "onAdSkip")
                    this@HuicSplash.onSkip()
                }

                override fun onAdClicked(ad: SplashAd?) {
                    LogUtil.d("HuicSplash", "onAdClicked")
                    this@HuicSplash.onClick(mContainer)
                }

                override fun onAdExtraStat(type: Int, adType: String?, extra: MutableMap<String, String>?) {
                    LogUtil.d("HuicSplash", "onAdExtraStat")
                }

                override fun onSplashLpShow(lpShow: Boolean) {
                    LogUtil.d("HuicSplash", "onSplashLpShow: $lpShow")
                }

                override fun onInterceptClick(interceptClickType: Int, extra: MutableMap<String, String>?) {
                    LogUtil.d("HuicSplash", "onInterceptClick: $interceptClickType")
                }
            }
            // The request uses the context and slot id from the load parameter passed in by
            // BaseSplashRequest.
            SplashAd.getAd(param.context, null, param.slotId, adListener)
        }
    }

    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val winPrice = MapUtil.optString(info, "lossPrice")
        // For example, a map price of "3.9" becomes 3 after str2float and toInt truncation.
        splashAd?.sendWinNotification(NumberUtil.str2float(winPrice).toInt())
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        val winPrice = MapUtil.optString(info, "winPrice")
        val code = MapUtil.optInt(info, "code")
        // The loss reason comes from mapping the map's "code" value through
        // HuicLoadManager.getLossReason.
        splashAd?.sendLossNotification(
            NumberUtil.str2float(winPrice).toInt(),
            HuicLoadManager.getLossReason(code)
        )
    }
}
