/*
 * Supplies the Honor SDK with the IMEI, OAID and location permission given at construction, and
 * always refuses phone-state access.
 */
package com.zalbevan.honor

import com.hihonor.adsdk.base.init.HnCustomController

class HonorCustomController(
    var imei: String,
    var oaid: String,
    var canUseLocation: Boolean
) : HnCustomController() {
    override fun getDevImei(): String {
        return imei
    }

    override fun getDevOaid(): String {
        return oaid
    }

    override fun isCanUsePhoneState(): Boolean {
        return false
    }

    override fun isCanUseLocation(): Boolean {
        return canUseLocation
    }
}
