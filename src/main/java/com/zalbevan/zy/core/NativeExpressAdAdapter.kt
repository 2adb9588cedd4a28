/*
 * Adapts an ad SDK native ad to the BaseNativeExpress contract, where the SDK renders the creative
 * itself inside a container this adapter creates. setAd, setResponse and
 * setNativeExpressInteractionListener are expected before render and getNativeExpressView. render
 * only checks the ad's validity, while getNativeExpressView binds the response and relays
 * exposure, close, render-failure and click events to the stored listener.
 */
package com.zalbevan.zy.core

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.zalbevan.common.base.BaseNativeExpress
import com.zalbevan.common.util.LogUtil
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudNativeExpress
import com.octopus.ad.NativeAd
import com.octopus.ad.NativeAdResponse
import com.octopus.ad.internal.nativead.NativeAdEventListener

class NativeExpressAdAdapter : BaseNativeExpress() {
    private var ad: NativeAd? = null
    private var response: NativeAdResponse? = null
    /**
     * Read at event time rather than captured, so a listener set after getNativeExpressView still
     * receives the bound events.
     */
    private var expressListener: ICloudNativeExpress.CloudNativeExpressInteractionListener? = null
    private val tag = "ZyNativeExpress"

    override fun setVideoListener(videoListener: CloudVideoListener?) {

    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
    }

    override fun getSdkChannelId(): Int {
        return 10059
    }

    override fun setNativeExpressInteractionListener(
        context: Context?,
        listener: ICloudNativeExpress.CloudNativeExpressInteractionListener?
    ) {
        this.expressListener = listener
    }

    override fun render() {
        // A null ad counts as invalid, so render reports failure until setAd has supplied a valid
        // ad.
        if (ad?.isValid == true){
            expressListener?.onRenderSuccess()
        }else {
            expressListener?.onRenderFail()
        }
    }

    override fun getNativeExpressView(context: Context?): View? {
        if (context == null) return null
        // A fresh container is created on each call; if no response is set, it is returned empty
        // with no events bound.
        val container = FrameLayout(context)
        response?.bindView(container, object : NativeAdEventListener {
            override fun onADExposed() {
                LogUtil.d(tag, "onADExposed")
                // Show and click are reported with null rather than the container.
                expressListener?.onShow(null)
            }

            override fun onAdClose() {
                LogUtil.d(tag, "onAdClose")
                expressListener?.onClose()
            }

            override fun onAdRenderFailed(code: Int) {
                LogUtil.d(tag, "onAdRenderFailed: $code")
                // A render failure during binding goes to the same onRenderFail as an invalid ad
                // in render, without the SDK's code.
                expressListener?.onRenderFail()
            }

            override fun onAdClick() {
                LogUtil.d(tag, "onAdClick")
                expressListener?.onClick(null)
            }
        })
        return container
    }

    fun setAd(ad: NativeAd?) {
        this.ad = ad
    }

    override fun getECPMLevel(): String {
        return ad?.price?.toString() ?: "0"
    }

    override fun getExtraInfo(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["request_id"] = ad?.requestId ?: ""
        return map
    }

    override fun destroy() {
        // Releases the response, then the ad; either may be null.
        response?.destroy()
        ad?.destroy()
    }

    fun setResponse(response: NativeAdResponse?) {
        this.response = response
    }

    override fun getInteractionType(): Int {
        //将SDK的交互类型转换为平台的交互类型
        return when (response?.interactionType) {
            2 -> {
                4
            }
            4 -> {
                3
            }
            else -> -1
        }
    }

    override fun isVideo(): Boolean {
        return response?.isVideo() ?: false
    }

    override fun biddingSuccess(bidEcpm: String?) {
        // The ad may be null here; it is passed on unchanged together with the caller's price.
        BiddingNotifier.reporter.reportWin(ad, bidEcpm)
        //上报原生 win
    }

    override fun biddingFailed(code: Int, winEcpm: String?, extraParams: String?) {
        BiddingNotifier.reporter.reportLoss(ad, code, winEcpm, extraParams)
        //上报原生 LOSS
    }
}
