/*
 * Wraps a Noah SDK interstitial ad behind the app's interstitial-express interface. loadAd
 * requests the ad for the slot and, through one SDK listener, stores the loaded ad and reports the
 * load or error to the caller. The same listener forwards shown, clicked and closed events to the
 * interaction listener, which is set separately through setInterstitialInteractionListener. Price,
 * showing, bidding notices and destroy all act on the stored ad and do nothing before a load
 * succeeds.
 */
package com.zalbevan.huic.core

import android.app.Activity
import com.zalbevan.common.base.BaseInterstitialExpress
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.huic.HuicLoadManager
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudInterstitialExpress
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.noah.api.AdError
import com.noah.api.InterstitialAd

class HuicInterstitialExpress : BaseInterstitialExpress() {
    /**
     * Read when each event arrives, so events that come before a listener is set are dropped.
     */
    private var interactionListener: ICloudInterstitialExpress.CloudInterstitialInteractionListener? = null
    private val  tag = "HuicInterstitialExpress"
    private var ad: InterstitialAd? = null

    fun loadAd(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudInterstitialExpressLoadListener?) {
        // With a null param no request is made and neither callback fires.
        param?.let {
            InterstitialAd.getAd(it.context, it.slotId, object : InterstitialAd.AdListener() {
                override fun onAdError(error: AdError?) {
                    LogUtil.e(tag, "onAdError, code = ${error?.errorCode}, msg = ${error?.errorMessage}")
                    // SDK errors are reported with the fixed code -10000, and the SDK's own code
                    // and message go into the text.
                    adListener?.onError(CloudError.obtain(-10000,"thirdOriginCode:${error?.errorCode}, ${error?.errorMessage}"))
                }

                override fun onAdLoaded(ad: InterstitialAd?) {
                    LogUtil.d(tag, "onAdLoaded")
                    // Stored before onLoaded is called, so the caller can read the price and show
                    // the ad right away.
                    this@HuicInterstitialExpress.ad = ad

                    adListener?.onLoaded(this@HuicInterstitialExpress)
                }

                override fun onAdShown(ad: InterstitialAd?) {
                    LogUtil.d(tag, "onAdShown")
                    interactionListener?.onShow(null)
                }

                override fun onAdClosed(ad: InterstitialAd?) {
                    LogUtil.d(tag, "onAdClosed")
                    interactionListener?.onClose()
                }

                override fun onAdClicked(ad: InterstitialAd?) {
                    LogUtil.d(tag, "onAdClicked")
                    interactionListener?.onClick(null)
                }
                override fun onVideoStart(ad: InterstitialAd?) {
                    LogUtil.d(tag, "onVideoStart")
                }

                override fun onVideoEnd(ad: InterstitialAd?) {
                    LogUtil.d(tag, "onVideoEnd")
                }
            })
        }
    }

    override fun getECPMLevel(): String {
        // Before a successful load there is no ad, so this returns "0".
        return ad?.price?.toString() ?: "0"
    }

    override fun getSdkChannelId(): Int {
        return 10069
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {

    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {

    }

    override fun render() {
        // No render step runs here; success is reported to the interaction listener at once.
        interactionListener?.onRenderSuccess()
    }

    override fun getInteractionType(): Int {
        return -1
    }

    override fun setInterstitialInteractionListener(interactionListener: ICloudInterstitialExpress.CloudInterstitialInteractionListener?) {
        this.interactionListener = interactionListener
    }

    /**
     * The activity argument is not passed on to the SDK ad.
     */
    override fun showInterstitial(activity: Activity?) {
        ad?.show()
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        val price = MapUtil.optString(info, "winPrice")
        val code = MapUtil.optInt(info, "code")
        // The win price is parsed as a float and truncated, so "12.9" sends 12. Code 1 maps to
        // loss reason 1, code 2 to 3, and any other code to 5.
        ad?.sendLossNotification(NumberUtil.str2float(price).toInt(), HuicLoadManager.mapType(code))
    }

    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val price = MapUtil.optString(info, "lossPrice")
        // The price comes from the lossPrice entry and is truncated to an int the same way as in
        // biddingFailed.
        ad?.sendWinNotification(NumberUtil.str2float(price).toInt())
    }

    override fun destroy() {
        ad?.destroy()
    }
}
