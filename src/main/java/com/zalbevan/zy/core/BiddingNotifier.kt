/*
 * Turns an adapter's bidding outcome into a win or loss notice on an Octopus IBidding. Each input
 * is parsed leniently: bad or null values fall back to defaults instead of aborting, and a null
 * bidding means only the log line is written.
 */
package com.zalbevan.zy.core

import com.zalbevan.common.util.LogUtil
import com.octopus.ad.IBidding
import org.json.JSONObject

class BiddingNotifier {
    companion object BiddingReporter {
        fun reportBiddingFailed(
            bidding: IBidding?,
            code: Int,
            winEcpm: String?,
            extraParams: String?
        ) {
            LogUtil.d("ZyBiddingRet", "biddingFailed: win price: $winEcpm, ext: $extraParams")

            var win = 0
            try {
                // A non-integer such as "12.5" throws, leaving win at 0; null also gives 0.
                win = winEcpm?.toInt() ?: 0
            } catch (thr: Throwable) {
            }

            // Example: code 2 gives "1005"; 0 or any other unlisted code gives "1006".
            val reason = when(code) {
                1 -> "1002"
                2 -> "1005"
                else -> "1006"
            }

            var channel = "OTHER"
            try {
                // Null extras parse as an empty object, so winChannelId is 0 and channel stays
                // "OTHER"; malformed JSON is caught with the same result. Example:
                // {"winChannelId":10024} gives "SIGMOB".
                val json = JSONObject(extraParams ?: "{}")
                val winChannelId = json.optInt("winChannelId", 0)
                channel = when (winChannelId) {
                    10036, 10039 -> "JD"
                    10009, 10019, 10032, 10049, 10056 -> "CSJ"
                    10042, 10041 -> "HUAWEI"
                    10026, 10016 -> "KUAISHOU"
                    10024 -> "SIGMOB"
                    10001, 10044 -> "BAIDU"
                    10002, 10012, 10034, 10033 -> "GDT"
                    10047, 10048 -> "QM"
                    else -> "OTHER"
                }
            } catch (thr: Throwable) {
            }

            bidding?.sendLossNotice(win, reason, channel)
        }

        fun reportBiddingSuccess(
            bidding: IBidding?,
            winEcpm: String?
        ) {
            LogUtil.d("ZyBiddingRet", "biddingSuccess: win price: $winEcpm")
            var win = 0
            try {
                win = winEcpm?.toInt() ?: 0
            } catch (thr: Throwable) {
            }
            bidding?.sendWinNotice(win)
        }

        // The native, express and splash adapters report through this, with the same rules.
        val reporter = Reporter
    }

    /**
     * Only forwards to the companion's functions, so both entry points behave the same.
     */
    object Reporter {
        fun reportWin(bidding: IBidding?, winEcpm: String?) {
            reportBiddingSuccess(bidding, winEcpm)
        }

        fun reportLoss(bidding: IBidding?, code: Int, winEcpm: String?, extraParams: String?) {
            reportBiddingFailed(bidding, code, winEcpm, extraParams)
        }
    }
}
