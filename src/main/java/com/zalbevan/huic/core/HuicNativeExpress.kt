/*
 * Wraps one third-party NativeAd behind the cloud native-express interface. loadAd asks
 * NativeAd.getAd for an ad. When it loads, the ad is stored in nativeAd and this wrapper is handed
 * to the load listener. When it fails, the SDK error is turned into a CloudError. The SDK's shown,
 * clicked and closed callbacks are forwarded to interactionListener, so they only reach the caller
 * once setNativeExpressInteractionListener has been called. Price, view, destroy and bidding calls
 * all work on the stored nativeAd and fall back to a default or do nothing while it is null.
 */
package com.zalbevan.huic.core

import android.app.Activity
import android.content.Context
import android.view.View
import com.zalbevan.common.base.BaseNativeExpress
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.huic.HuicLoadManager
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudNativeExpress
import com.noah.api.AdError
import com.noah.api.NativeAd

class HuicNativeExpress : BaseNativeExpress() {
    private val tag: String = "HuicNativeExpress"
    private var nativeAd: NativeAd? = null
    private var interactionListener: ICloudNativeExpress.CloudNativeExpressInteractionListener? =
        null

    fun loadAd(
        param: ICloudLoadParam?,
        loadListener: ICloudLoadManager.CloudNativeExpressLoadListener?
    ) {
        // A null param ends the call at once, and loadListener never hears back.
        param ?: return
        val adListener = object : NativeAd.AdListener {
            // The list overload only logs; the single-ad overload below is the only path that
            // stores an ad and reports success.
            override fun onAdLoaded(nativeAds: List<NativeAd?>?) {
                LogUtil.d(tag, "onAdLoaded: ${nativeAds?.size}")
            }

            override fun onAdLoaded(ad: NativeAd?) {
                LogUtil.d(tag, "onAdLoaded")
                nativeAd = ad
                // The listener gets this wrapper, not the raw NativeAd, inside a new one-element
                // list.
                loadListener?.onLoaded(mutableListOf(this@HuicNativeExpress))
            }

            override fun onDownloadStatusChanged(ad: NativeAd?, status: Int) {
                LogUtil.d(tag, "onDownloadStatusChanged, $status, ${ad?.apkDownloadStatus}")
            }

            override fun onAdShown(ad: NativeAd?) {
                LogUtil.d(tag, "onAdShown")
                interactionListener?.onShow(null)
            }

            override fun onAdEvent(ad: NativeAd?, eventType: Int, extend: Any?) {
                LogUtil.d(tag, "onAdEvent, $eventType")
            }

            override fun onAdError(error: AdError?) {
                LogUtil.e(
                    tag,
                    "onAdError, code = ${error?.errorCode}, msg = ${error?.errorMessage}"
                )
                // The CloudError code is always -10000. The SDK's own code and message survive
                // only in the message text, for example "thirdOriginCode:5, timeout".
                loadListener?.onError(
                    CloudError.obtain(
                        -10000,
                        "thirdOriginCode:${error?.errorCode}, ${error?.errorMessage}"
                    )
                )
            }

            override fun onAdClosed(ad: NativeAd?) {
                LogUtil.d(tag, "onAdClosed")
                interactionListener?.onClose()
            }

            override fun onAdClicked(ad: NativeAd?) {
                LogUtil.d(tag, "onAdClicked")
                interactionListener?.onClick(null)
            }
        }
        NativeAd.getAd(param.context, param.slotId, adListener)
    }

    override fun destroy() {
        nativeAd?.destroy()
    }

    override fun getECPMLevel(): String {
        // Returns "0" when no ad has loaded or the ad has no price.
        return nativeAd?.price?.toString() ?: "0"
    }

    override fun getNativeExpressView(context: Context?): View? {
        // A view comes back only for an Activity context and a loaded ad; any other Context gets
        // null.
        if (context is Activity && nativeAd != null) {
            return nativeAd!!.getView(context)
        }
        return null
    }

    override fun getInteractionType(): Int {
        return -1
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {

    }

    override fun render() {
        // Reports render success right away without checking for a loaded ad; nothing happens if
        // no listener is set.
        interactionListener?.onRenderSuccess()
    }

    override fun getSdkChannelId(): Int {
        return 10069
    }

    override fun setNativeExpressInteractionListener(
        context: Context?,
        listener: ICloudNativeExpress.CloudNativeExpressInteractionListener?
    ) {
        // The context argument is ignored, and a later call replaces the earlier listener.
        this.interactionListener = listener
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {

    }

    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val winPrice = MapUtil.optString(info, "lossPrice")
        // The price string goes through NumberUtil.str2float and is then truncated by toInt, so
        // 12.8 is sent as 12.
        nativeAd?.sendWinNotification(NumberUtil.str2float(winPrice).toInt())
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        val winPrice = MapUtil.optString(info, "winPrice")
        // The numeric code is mapped to the SDK's loss reason by HuicLoadManager.getLossReason.
        // The winning price is truncated to an Int in the same way as in biddingSuccess.
        val code = MapUtil.optInt(info, "code")
        nativeAd?.sendLossNotification(
            NumberUtil.str2float(winPrice).toInt(),
            HuicLoadManager.getLossReason(code)
        )
    }

}
