/*
 * Requests one express native ad through ATNative and, once it loads, hands this loader to the
 * listener as the ad. load stores the SDK's NativeAd in nativeAd, and every later method reads it,
 * doing nothing or returning a fallback while it is null. Event and dislike callbacks are attached
 * only if an ad exists when setNativeExpressInteractionListener is called, so that call must come
 * after loading. render then reports the load state, and bidding results go to the ad's ADX
 * handler with prices converted through TakuLoadManager.
 */
package com.zalbevan.taku.core

import android.content.Context
import android.view.View
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.core.basead.adx.api.IATAdxHandler
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.zalbevan.common.base.BaseNativeExpress
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudNativeExpress
import com.zalbevan.taku.TakuLoadManager

/**
 * Loads one express (SDK-drawn) native ad and is itself that ad. The view is drawn into a fresh
 * ATNativeAdView on each getNativeExpressView call.
 */
class TakuNativeExpressLoader : BaseNativeExpress() {
    private val tag = "TakuNativeExpressLoader"
    private var nativeAd: NativeAd? = null
    private var interactionListener: ICloudNativeExpress.CloudNativeExpressInteractionListener? = null

    fun load(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudNativeExpressLoadListener?) {
        if (param == null) {
            adListener?.onError(CloudError.obtain(-10000, "请求参数不合法"))
            return
        }
        // Declared nullable first so that the listener, created in the same expression, can
        // capture it and read the loaded ad from it when the callback fires.
        var atNative: ATNative? = null
        atNative = ATNative(param.context, param.slotId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                LogUtil.d(tag, "onNativeAdLoaded")
                val ad = atNative?.nativeAd
                // A success callback with no ad becomes an error, so onLoaded is never called
                // while nativeAd is null.
                if (ad == null) {
                    adListener?.onError(CloudError.obtain(-10000, "onNativeAdLoaded but nativeAd is null"))
                    return
                }
                nativeAd = ad
                adListener?.onLoaded(mutableListOf(this@TakuNativeExpressLoader))
            }

            override fun onNativeAdLoadFail(adError: AdError?) {
                LogUtil.e(tag, "onNativeAdLoadFail, code = ${adError?.code}, msg = ${adError?.desc}")
                adListener?.onError(CloudError.obtain(-10000, "thirdOriginCode:${adError?.code}, ${adError?.desc}"))
            }
        })
        atNative.makeAdRequest()
    }

    override fun setNativeExpressInteractionListener(
        context: Context?,
        listener: ICloudNativeExpress.CloudNativeExpressInteractionListener?
    ) {
        interactionListener = listener
        // The callbacks read interactionListener when they fire, so a later call redirects them.
        nativeAd?.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdImpressed(view: ATNativeAdView?, entity: ATAdInfo?) {
                LogUtil.d(tag, "onAdImpressed")
                interactionListener?.onShow(view)
            }

            override fun onAdClicked(view: ATNativeAdView?, entity: ATAdInfo?) {
                LogUtil.d(tag, "onAdClicked")
                interactionListener?.onClick(view)
            }

            // Video start, end and progress events are received but not forwarded to the listener.
            override fun onAdVideoStart(view: ATNativeAdView?) {
            }

            override fun onAdVideoEnd(view: ATNativeAdView?) {
            }

            override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {
            }
        })
        nativeAd?.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(view: ATNativeAdView?, entity: ATAdInfo?) {
                LogUtil.d(tag, "onAdCloseButtonClick")
                interactionListener?.onClose()
            }
        })
    }

    override fun render() {
        // Nothing is drawn ahead; render only tells whether an ad has loaded.
        if (nativeAd != null) {
            interactionListener?.onRenderSuccess()
        } else {
            interactionListener?.onRenderFail()
        }
    }

    override fun getNativeExpressView(context: Context?): View? {
        val ad = nativeAd ?: return null
        // A missing context and an unloaded ad both return null, so the caller cannot tell the two
        // cases apart.
        if (context == null) return null
        val adView = ATNativeAdView(context)
        // Without a self-render view the SDK draws the ad itself.
        ad.renderAdContainer(adView, null)
        ad.prepare(adView, null)
        return adView
    }

    override fun getECPMLevel(): String {
        // ECPM in RMB cents, as text; "0" when there is no ad, no ad info or no value.
        return nativeAd?.adInfo?.getEcpmWithCurrency(ATAdConst.CURRENCY.RMB_CENT)?.toString() ?: "0"
    }

    override fun getSdkChannelId(): Int {
        return 10067
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
    }

    override fun destroy() {
        // Clearing nativeAd after destroying it means a later render reports failure and the view
        // and ECPM methods fall back.
        nativeAd?.destory()
        nativeAd = null
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        // Cents become yuan, then USD at the SDK's rate, as for the interstitial.
        val winPrice = MapUtil.optString(info, "winPrice")
        val ecpm = TakuLoadManager.rmbToUsd(NumberUtil.str2Double(winPrice) / 100)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        extraBiddingNotifyInfo["bidding_name"] = ""
        // The notice is silently skipped when the ad, its info or its handler is null.
        nativeAd?.adInfo?.adxHandler?.notifyLose(
            IATAdxHandler.LOSS_REASON.LOSS_TO_HIGHER_BID,
            ecpm,
            extraBiddingNotifyInfo)
    }

    /**
     * The second price sent with notifyWin is the lossPrice from info, converted the same way as
     * in biddingFailed.
     */
    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")
        val ecpm = TakuLoadManager.rmbToUsd(NumberUtil.str2Double(lossPrice) / 100)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        extraBiddingNotifyInfo["second_price"] = ecpm
        extraBiddingNotifyInfo["bidding_name"] = ""
        nativeAd?.adInfo?.adxHandler?.notifyWin(extraBiddingNotifyInfo)
    }
}
