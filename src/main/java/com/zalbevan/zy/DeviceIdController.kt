/*
 * Gives the Octopus SDK fixed IMEI and OAID values from construction and answers false when asked
 * whether phone state is usable.
 */
package com.zalbevan.zy

import com.octopus.ad.OctopusAdSdkController

class DeviceIdController(imei: String, oaid: String) : OctopusAdSdkController() {

    private val imei: String = imei
    private val oaid: String = oaid

    override fun isCanUsePhoneState(): Boolean {
        return false
    }

    override fun getImei(): String {
        return imei
    }

    override fun getOaid(): String {
        return oaid
    }
}
