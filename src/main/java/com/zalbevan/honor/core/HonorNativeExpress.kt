/*
 * Wraps a Honor SDK picture-text express ad, received at construction, behind the
 * BaseNativeExpress contract, so callers get its view, price, video flag and events in shared
 * terms. setNativeExpressInteractionListener stores the listener and registers an SDK AdListener
 * that forwards impression, impression failure, click and close to it. render() reports to that
 * same stored listener, so it only has an effect after the listener is set. Video events pass
 * through VideoPlayAdapter to a CloudVideoListener, and bidding results go to the ad as win or
 * loss notices.
 */
package com.zalbevan.honor.core

import android.content.Context
import android.view.View

import com.zalbevan.common.base.BaseNativeExpress
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.honor.HonorLoadManager
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudNativeExpress
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd
import com.hihonor.adsdk.base.callback.AdListener
import com.hihonor.adsdk.common.video.OnVideoPlayListener

class HonorNativeExpress(expressAd: PictureTextExpressAd): BaseNativeExpress() {
    /**
     * Every member reads this through safe calls, so a null ad gives a null view, a price of "0",
     * false for video and no notices.
     */
    private var expressAd: PictureTextExpressAd? = expressAd
    private var interactionListener: ICloudNativeExpress.CloudNativeExpressInteractionListener? = null

    override fun getNativeExpressView(context: Context?): View? {
        return expressAd?.expressAdView
    }

    /**
     * Maps SDK playback callbacks to CloudVideoListener calls: prepared becomes load, resume
     * becomes continue-play and end becomes completed. A null listener turns every callback into a
     * no-op.
     */
    class VideoPlayAdapter(private val listener: CloudVideoListener?): OnVideoPlayListener() {
        override fun onVideoPrepared() {
            listener?.onVideoLoad()
        }

        override fun onVideoStart() {
            listener?.onVideoStart()
        }

        override fun onVideoResume() {
            listener?.onVideoContinuePlay()
        }

        override fun onVideoPause() {
            listener?.onVideoPause()
        }

        override fun onVideoEnd() {
            listener?.onVideoCompleted()
        }

        override fun onVideoError(errCode: Int, errorMsg: String?) {
            listener?.onVideoError(CloudError.obtain(errCode, errorMsg))
        }

        /**
         * The buffered position is dropped; only position and duration are passed on.
         */
        override fun onProgressUpdate(position: Long, bufferedPosition: Long, duration: Long) {
            listener?.onVideoProgressUpdate(position, duration)
        }
    }

    override fun destroy() {
        expressAd?.release()
    }

    override fun getECPMLevel(): String {
        // Falls back to "0" when either the ad or its ecpm is null.
        return expressAd?.ecpm?.toString() ?: "0"
    }

    override fun getInteractionType(): Int {
        // Only promotionPurpose 0 yields 4; any other value, or a null ad, yields -1.
        return if (expressAd?.promotionPurpose == 0) {
            4
        } else -1
    }

    override fun isVideo(): Boolean {
        return expressAd?.hasVideo() ?: false
    }

    /**
     * No rendering work happens here, because the view already comes from the ad. The outcome
     * depends only on whether the ad is present, and nothing is reported while no listener is set.
     */
    override fun render() {
        if (interactionListener != null) {
            if (expressAd != null) {
                interactionListener?.onRenderSuccess()
            } else {
                interactionListener?.onRenderFail()
            }
        }
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
    }

    override fun setNativeExpressInteractionListener(
        context: Context?,
        listener: ICloudNativeExpress.CloudNativeExpressInteractionListener?
    ) {
        interactionListener = listener
        // The callbacks read the field when they fire, not when they are created, so a later
        // listener stored here receives them. Each call sets a new AdListener on the ad.
        expressAd?.setAdListener(object : AdListener() {
            override fun onAdImpression() {
                interactionListener?.onShow(null)
            }

            // An impression failure is reported as a render failure, and the error code and
            // message are not passed on.
            override fun onAdImpressionFailed(errCode: Int, msg: String?) {
                interactionListener?.onRenderFail()
            }

            override fun onAdClicked() {
                interactionListener?.onClick(null)
            }

            override fun onAdClosed() {
                interactionListener?.onClose()
            }
        })
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {
        // Does nothing if the ad or its adVideo is null; each call wraps the listener in a new
        // adapter.
        expressAd?.adVideo?.setVideoListener(VideoPlayAdapter(videoListener))
    }

    override fun getSdkChannelId(): Int {
        return 10057
    }

    override fun biddingSuccess(info: Map<String, Any?>?) {
        // The base class runs first. The loss price string is converted with str2long, and any
        // exception from the notice is printed rather than thrown.
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")

        try {
            expressAd?.sendWinNotification(expressAd!!.ecpm, NumberUtil.str2long(lossPrice))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun biddingFailed(info: Map<String, Any?>?) {
        super.biddingFailed(info)
        // The winning price, the reason derived from the winning channel by
        // HonorLoadManager.lossReason, and the code all come from the bidding map.
        val winPrice = MapUtil.optString(info, "winPrice")
        val winChannel = MapUtil.optInt(info, "winChannel")
        val errorCode = MapUtil.optInt(info, "code")
        try {
            expressAd?.sendLossNotification(NumberUtil.str2long(winPrice), errorCode,
                HonorLoadManager.lossReason(winChannel), "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
