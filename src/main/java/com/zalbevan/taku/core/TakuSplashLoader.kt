/*
 * A splash loader whose request, built by createRequest as an inner SplashRequest, creates the
 * ATSplashAd and maps its callbacks onto BaseSplash events. show puts the ad into mContainer
 * inside that container's Activity. The ECPM and bidding methods read the top cached ad through
 * checkAdStatus. splashAd is null until realRequest runs, and show will not proceed unless the ad
 * exists and reports ready.
 */
package com.zalbevan.taku.core

import android.app.Activity
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.core.basead.adx.api.IATAdxHandler
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.zalbevan.common.base.IClientRequest
import com.zalbevan.common.base.splash.BaseSplash
import com.zalbevan.common.base.splash.BaseSplashRequest
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudSplash
import com.zalbevan.taku.TakuLoadManager

/**
 * Splash over ATSplashAd, which exists only after a request. The SDK counts down itself, and its
 * dismiss tells a skip from the end of the countdown.
 */
class TakuSplashLoader(param: ICloudLoadParam?) : BaseSplash(param) {
    private val tag = "TakuSplashLoader"
    private var splashAd: ATSplashAd? = null

    override fun createRequest(): IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {
        return SplashRequest()
    }

    inner class SplashRequest : BaseSplashRequest() {
        override fun realRequest(param: ICloudLoadParam) {
            // Each real request replaces splashAd with a new ATSplashAd, so show and bidding use
            // the latest request's ad; param.timeout is handed to the SDK along with the listener.
            splashAd = ATSplashAd(param.context, param.slotId, object : ATSplashAdListener {
                override fun onAdLoaded(isTimeout: Boolean) {
                    LogUtil.d(tag, "onAdLoaded, isTimeout = $isTimeout")
                    // An ad that arrives after the SDK's timeout has already been reported as a
                    // failure through onAdLoadTimeout.
                    if (!isTimeout) {
                        onLoaded(this@TakuSplashLoader)
                    }
                }

                override fun onAdLoadTimeout() {
                    LogUtil.e(tag, "onAdLoadTimeout")
                    // A timeout is reported with a fixed "timeout" origin in the message, while
                    // SDK errors carry the SDK's own code and description.
                    onError(CloudError.obtain(-10000, "thirdOriginCode:timeout, splash load timeout"))
                }

                override fun onNoAdError(adError: AdError?) {
                    LogUtil.e(tag, "onNoAdError, code = ${adError?.code}, msg = ${adError?.desc}")
                    onError(CloudError.obtain(-10000, "thirdOriginCode:${adError?.code}, ${adError?.desc}"))
                }

                override fun onAdShow(entity: ATAdInfo?) {
                    LogUtil.d(tag, "onAdShow")
                    // Show and click events report mContainer, the view the ad was shown into,
                    // rather than an SDK view.
                    onShow(mContainer)
                }

                override fun onAdClick(entity: ATAdInfo?) {
                    LogUtil.d(tag, "onAdClick")
                    onClick(mContainer)
                }

                override fun onAdDismiss(entity: ATAdInfo?, splashAdExtraInfo: ATSplashAdExtraInfo?) {
                    LogUtil.d(tag, "onAdDismiss, type = ${splashAdExtraInfo?.dismissType}")
                    // A user skip goes to onSkip; the countdown ending or any other close is a dismiss.
                    if (splashAdExtraInfo?.dismissType == ATAdConst.DISMISS_TYPE.SKIP) {
                        onSkip()
                    } else {
                        onDismiss()
                    }
                }
            }, param.timeout)
            splashAd?.loadAd()
        }
    }

    override fun show() {
        val ad = splashAd
        // With no request yet, or an ad that is not ready, the result is a show error and no SDK
        // call is made.
        if (ad == null || !ad.isAdReady) {
            onShowError("splashAd is not ready")
            return
        }
        // The SDK shows over an activity, so the container must sit in one.
        val activity = mContainer.context as? Activity
        if (activity == null) {
            onShowError("container is not in an activity")
            return
        }
        // The container is emptied first so that the splash is its only child.
        mContainer.removeAllViews()
        ad.show(activity, mContainer)
        // onPresent and onShowSuccess follow ad.show immediately, without waiting for the SDK's
        // onAdShow.
        onPresent()
        onShowSuccess()
    }

    override fun notNeedCountDown(): Boolean {
        return true
    }

    override fun getSdkChannelId(): Int {
        return 10067
    }

    override fun getECPMLevel(): String {
        // The ECPM of the top cached ad in RMB cents; "0" when there is none.
        return splashAd?.checkAdStatus()?.atTopAdInfo?.getEcpmWithCurrency(ATAdConst.CURRENCY.RMB_CENT)?.toString()
            ?: "0"
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        // Cents become yuan, then USD at the SDK's rate, as for the interstitial.
        val winPrice = MapUtil.optString(info, "winPrice")
        // e.g. a winPrice of "800" parses to 800, and dividing by 100 gives 8 before rmbToUsd.
        val ecpm = TakuLoadManager.rmbToUsd(NumberUtil.str2Double(winPrice) / 100)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        extraBiddingNotifyInfo["bidding_name"] = ""
        // checkAdStatus is read again here, so the notice goes to whichever ad is on top of the
        // cache at this moment; a null anywhere in the chain means nothing is sent.
        splashAd?.checkAdStatus()?.atTopAdInfo?.adxHandler?.notifyLose(
            IATAdxHandler.LOSS_REASON.LOSS_TO_HIGHER_BID,
            ecpm,
            extraBiddingNotifyInfo)
    }

    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")
        // lossPrice is converted the same way as the win price above and sent as second_price in
        // the win notice.
        val ecpm = TakuLoadManager.rmbToUsd(NumberUtil.str2Double(lossPrice) / 100)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        extraBiddingNotifyInfo["second_price"] = ecpm
        extraBiddingNotifyInfo["bidding_name"] = ""
        splashAd?.checkAdStatus()?.atTopAdInfo?.adxHandler?.notifyWin(extraBiddingNotifyInfo)
    }
}
