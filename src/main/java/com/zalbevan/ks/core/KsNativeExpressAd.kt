/*
 * Wraps a Kuaishou feed ad as a cloud native-express ad. It relays the feed ad's render and
 * interaction callbacks to one stored cloud listener, returns the feed view, and reports bidding
 * outcomes back to the feed ad. The callbacks registered in render and in
 * setNativeExpressInteractionListener both read the interactionListener field when they fire, so a
 * listener set after render still gets its result. When feedAd is null, render reports failure at
 * once, the price reads "0", and the interaction type is -1.
 */
package com.zalbevan.ks.core

import android.content.Context
import android.view.View
import com.zalbevan.common.base.BaseNativeExpress
import com.zalbevan.common.util.MapUtil
import com.zalbevan.ks.KsLoadManager
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudNativeExpress
import com.kwad.sdk.api.KsFeedAd

class KsNativeExpressAd(private var feedAd: KsFeedAd?) : BaseNativeExpress() {
    private var interactionListener: ICloudNativeExpress.CloudNativeExpressInteractionListener? = null
    override fun getECPMLevel(): String {
        // Falls back to "0" when either the feed ad or its ecpm is null.
        return feedAd?.ecpm?.toString() ?: "0"
    }

    override fun render() {
        feedAd?.render(object : KsFeedAd.AdRenderListener {
            override fun onAdRenderSuccess(view: View?) {
                interactionListener?.onRenderSuccess()
            }

            override fun onAdRenderFailed(code: Int, msg: String?) {
                interactionListener?.onRenderFail()
            }
        }) ?: run {
            interactionListener?.onRenderFail()
        }
    }

    override fun setNativeExpressInteractionListener(
        context: Context?,
        listener: ICloudNativeExpress.CloudNativeExpressInteractionListener?
    ) {
        interactionListener = listener

        feedAd?.apply {
            setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
                override fun onAdClicked() {
                    // Click and show carry no view or extra data, so null is passed to the cloud
                    // listener.
                    interactionListener?.onClick(null)
                }

                override fun onAdShow() {
                    interactionListener?.onShow(null)
                }

                // Download-tip dialog events are received but not forwarded.
                override fun onDownloadTipsDialogShow() {
                }

                override fun onDownloadTipsDialogDismiss() {
                }

                override fun onDislikeClicked() {
                    interactionListener?.onClose()
                }
            })
        }
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
    }

    // Maps the Kuaishou interaction type onto the cloud interaction type
    override fun getInteractionType(): Int {
        if (feedAd != null) {
            // Maps Kuaishou type 1 to cloud type 4 and type 2 to cloud type 3. Any other value, or
            // a null ad, falls through to -1.
            if (feedAd!!.interactionType == 1) {
                return 4
            } else if (feedAd!!.interactionType == 2) {
                return 3
            }
        }
        return -1
    }

    override fun getNativeExpressView(context: Context?): View? {
        return feedAd?.getFeedView(context)
    }

    override fun getSdkChannelId(): Int {
        return 10026
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {
    }

    override fun biddingFailed(info: Map<String, Any>?) {
        super.biddingFailed(info)
        // The value under key "code" becomes the first argument of reportAdExposureFailed. The
        // winning price and channel are folded into a reason object by KsLoadManager.buildReason.
        val winECPM = MapUtil.optInt(info, "code")
        val winPrice = MapUtil.optString(info, "winPrice")
        val winChannel = MapUtil.optInt(info, "winChannel")
        feedAd?.let {
            val reason = KsLoadManager.buildReason(winPrice, winChannel)
            it.reportAdExposureFailed(winECPM, reason)
        }
    }

    override fun biddingSuccess(info: Map<String, Any>?) {
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")
        // The losing bid's price string is turned into the second price. The ad's own ecpm is
        // reported as the winning price alongside it.
        val secondPrice = KsLoadManager.getIntBidEcpm(lossPrice)
        feedAd?.apply {
            setBidEcpm(ecpm, secondPrice)
        }
    }
}
