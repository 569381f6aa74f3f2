// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
package com.coohua.adsdkgroup.model

/** 一次广告展示的数据；hid 每次展示都是新的。 */
class CAdData(val posId: Int, private val ecpm: Int, val adId: Int, val sdkVersion: String, val hid: String) {
    fun getECPM(): Int = ecpm
}
