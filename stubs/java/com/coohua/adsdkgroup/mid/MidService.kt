// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
package com.coohua.adsdkgroup.mid

import android.content.Context

/** 埋点服务的初始化：只保存收到的公共参数。 */
class MidService private constructor() {

    companion object {
        private val service = MidService()

        @JvmStatic
        fun getInstance(): MidService = service
    }

    /** init 收到的公共参数（未 init 时为空）。 */
    var params: Map<String, Any?> = emptyMap()
        private set

    fun init(userId: String?, channel: String, accessKey: String?, appVersion: String, osVersion: String, appId: Int,
             oaid: String, androidId: String, brand: String, ua: String, product: String, context: Context) {
        params = mapOf(
            "userId" to userId, "channel" to channel, "accessKey" to accessKey, "appVersion" to appVersion,
            "osVersion" to osVersion, "appId" to appId, "oaid" to oaid, "androidId" to androidId,
            "brand" to brand, "ua" to ua, "product" to product
        )
    }
}
