/*
 * Wraps one Tanx table-screen express ad behind the shared interstitial-express contract. Bid
 * outcomes go through AliLoadManager.setBidResult, whose callback may swap in the first ad of a
 * returned list. Later show, price and listener calls act on whichever ad is held at that moment.
 * The interaction listener must be set before showAd so that Tanx show, click, close and error
 * events reach the caller. render reports success at once without touching the SDK.
 */
package com.zalbevan.ali.core

import android.app.Activity

import com.alimm.tanx.core.ad.ITanxAd
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd
import com.alimm.tanx.core.ad.listener.ITanxAdLoader
import com.alimm.tanx.core.ad.view.TanxAdView
import com.alimm.tanx.core.request.TanxError
import com.zalbevan.ali.AliLoadManager
import com.zalbevan.common.base.BaseInterstitialExpress
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudInterstitialExpress

class AliInterstitialExpress(
    private var adLoader: ITanxAdLoader?,
    private var expressAd: ITanxTableScreenExpressAd?
) : BaseInterstitialExpress() {
    private var interactionListener: ICloudInterstitialExpress.CloudInterstitialInteractionListener? = null

    /**
     * Reports a won bid with the given price; if the callback returns a non-empty list, its first
     * ad replaces the held one.
     */
    override fun biddingSuccess(bidEcpm: String?) {
        AliLoadManager.setBidResult(
            adLoader,
            expressAd,
            true,
            bidEcpm
        ) { tanxAdList -> updateAdOnBidSuccess(this, tanxAdList) }
    }

    /**
     * Reports a lost bid using the winner's price; code and extraParams are not passed on.
     */
    override fun biddingFailed(code: Int, winEcpm: String?, extraParams: String?) {
        AliLoadManager.setBidResult(
            adLoader,
            expressAd,
            false,
            winEcpm
        ) { tanxAdList -> updateAdOnBidFailure(this, tanxAdList) }
    }

    override fun destroy() {
        adLoader?.destroy()
    }

    /**
     * The price comes from the held ad's bidding info as a string, or null when there is no ad or
     * no price.
     */
    override fun getECPMLevel(): String? {
        return expressAd?.biddingInfo?.adPrice?.toString()
    }

    override fun getInteractionType(): Int {
        return -1
    }

    override fun getSdkChannelId(): Int {
        return 10046
    }

    override fun render() {
        interactionListener?.onRenderSuccess()
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {

    }

    override fun setInterstitialInteractionListener(listener: ICloudInterstitialExpress.CloudInterstitialInteractionListener?) {
        this.interactionListener = listener
        // Each call replaces the SDK listener. Events are forwarded to the stored listener, and
        // shake events are ignored.
        expressAd?.setOnTableScreenAdListener(object :
            ITanxTableScreenExpressAd.OnTableScreenAdListener {
            override fun onAdShow(ad: ITanxAd?) {
                interactionListener?.onShow(null)
            }

            override fun onAdClicked(tanxAdView: TanxAdView?, ad: ITanxAd?) {
                interactionListener?.onClick(tanxAdView)
            }

            override fun onAdClose() {
                interactionListener?.onClose()
            }

            override fun onAdShake() {

            }

            override fun onError(error: TanxError?) {
                interactionListener?.onRenderFail(error?.message)
            }
        })
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {

    }

    override fun showInterstitial(activity: Activity?) {
        expressAd?.showAd(activity)
    }

    companion object {
        private fun updateAdOnBidSuccess(
            express: AliInterstitialExpress,
            tanxAdList: MutableList<ITanxTableScreenExpressAd>?
        ) {
            // An empty or null list leaves the current ad in place.
            if (!tanxAdList.isNullOrEmpty()) {
                express.expressAd = tanxAdList[0]
            }
        }

        private fun updateAdOnBidFailure(
            express: AliInterstitialExpress,
            tanxAdList: MutableList<ITanxTableScreenExpressAd>?
        ) {
            if (!tanxAdList.isNullOrEmpty()) {
                express.expressAd = tanxAdList[0]
            }
        }
    }
}
