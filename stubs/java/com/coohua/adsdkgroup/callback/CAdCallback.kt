// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
package com.coohua.adsdkgroup.callback

import com.coohua.adsdkgroup.model.CAdData

/** AdSDK.showAd 的回调。 */
interface CAdCallback {
    fun onAdShow(ad: CAdData)
    fun onAdFinish(ad: CAdData)
    fun onAdSkip(ad: CAdData)
    fun onAdError(msg: String)
}
