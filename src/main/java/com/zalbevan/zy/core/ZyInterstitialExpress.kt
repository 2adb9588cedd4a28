/*
 * Adapts an Octopus InterstitialAd to the BaseInterstitialExpress contract. loadAd must run first:
 * it builds the ad, routes its load callbacks to the given load listener and its click, show and
 * close callbacks to whichever interaction listener is set when each callback fires, then starts
 * loading. Until then ad is null, so methods that use it report failure, do nothing or return
 * defaults. Bidding results go through BiddingNotifier with the ad as the IBidding.
 */
package com.zalbevan.zy.core

import android.app.Activity
import com.zalbevan.common.base.BaseInterstitialExpress
import com.zalbevan.common.util.LogUtil
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudInterstitialExpress
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.octopus.ad.InterstitialAd
import com.octopus.ad.InterstitialAdListener

class ZyInterstitialExpress: BaseInterstitialExpress() {

    private val tag = "ZyInterstitialExpress"

    private var interactionListener: ICloudInterstitialExpress.CloudInterstitialInteractionListener? = null
    private var ad: InterstitialAd? = null

    override fun biddingFailed(
        code: Int,
        winEcpm: String?,
        extraParams: String?
    ) {
        // Before loadAd, ad is null, so only a log line results.
        BiddingNotifier.reportBiddingFailed(ad, code, winEcpm, extraParams)
    }

    override fun biddingSuccess(bidEcpm: String?) {
        BiddingNotifier.reportBiddingSuccess(ad, bidEcpm)
    }

    override fun destroy() {
        ad?.destroy()
    }

    override fun getECPMLevel(): String {
        // Gives "0" when there is no ad or no price.
        return ad?.price?.toString() ?: "0"
    }

    override fun getExtraInfo(): MutableMap<String, Any> {
        return hashMapOf<String, Any>().also {
            // The map always has this one key, empty when no request id is known.
            it["request_id"] = ad?.requestId ?: ""
        }
    }

    override fun getInteractionType(): Int {
        return -1
    }

    override fun getSdkChannelId(): Int {
        return 10059
    }

    /**
     * Does not draw anything; it only reports success when the loaded ad is valid, and failure
     * when it is not or when no ad exists. Without an interaction listener nothing is reported.
     */
    override fun render() {
        interactionListener?.apply {
            if (ad?.isValid == true) {
                onRenderSuccess()
            } else {
                onRenderFail("插屏广告未加载成功")
            }
        }
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
//        do nothing
    }

    override fun setInterstitialInteractionListener(listener: ICloudInterstitialExpress.CloudInterstitialInteractionListener?) {
        interactionListener = listener
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {
//        do nothing
    }

    override fun showInterstitial(activity: Activity?) {
        ad?.show(activity)
    }

    /**
     * A null param is reported with the same -10000 code used for SDK load failures; only the
     * message tells them apart.
     */
    fun loadAd(param: ICloudLoadParam?, loadListener: ICloudLoadManager.CloudInterstitialExpressLoadListener?) {
        if (param == null) {
            loadListener?.onError(CloudError.obtain(-10000, "请求参数不合法"))
            return
        }
        ad = InterstitialAd(param.context, param.slotId, object : InterstitialAdListener {
            override fun onAdCacheLoaded(suc: Boolean) {
                LogUtil.d(tag, "onAdCacheLoaded: $suc")
            }

            override fun onAdClicked() {
                LogUtil.d(tag, "onAdClicked")
                interactionListener?.onClick(null)
            }

            override fun onAdClosed() {
                LogUtil.d(tag, "onAdClosed")
                interactionListener?.onClose()
            }

            override fun onAdFailedToLoad(code: Int) {
                LogUtil.d(tag, "onAdFailedToLoad: $code")
                loadListener?.onError(CloudError.obtain(-10000, "thirdOriginCode:$code, 请求失败"))
            }

            override fun onAdLoaded() {
                LogUtil.d(tag, "onAdLoaded")
                // Passes this wrapper, so the caller renders and shows through it.
                loadListener?.onLoaded(this@ZyInterstitialExpress)
            }

            override fun onAdShown() {
                LogUtil.d(tag, "onAdShown")
                interactionListener?.onShow(null)
            }
        })
        ad?.setClickBackClose(true)
        ad?.loadAd()
    }
}
