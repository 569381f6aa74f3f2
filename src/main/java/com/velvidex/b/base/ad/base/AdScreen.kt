package com.velvidex.b.base.ad.base

import android.app.Activity
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.callback.CAdCallback
import com.coohua.adsdkgroup.model.CAdData
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.log.MLog

/**
 * The screen (insert) ad at AppCache's insert position: [successCall] with the SDK's ad data when
 * it shows, [setClickClose] when the user closes it (finish or skip), [errorCall] when there is
 * none ("曝光限制" when the SDK allows no more exposures). [widthDp] x [heightDp] is the size asked
 * for; the SDK sizes the ad it shows.
 */
class AdScreen private constructor(
    private val activity: Activity,
    private val posName: String,
    private val type: Int,
    private val pos: Int,
    private val widthDp: Int,
    private val heightDp: Int,
    private val posId: Int
) {
    companion object {
        fun with(activity: Activity, posName: String, type: Int, pos: Int, widthDp: Int, heightDp: Int): AdScreen =
            AdScreen(activity, posName, type, pos, widthDp, heightDp, AppCache.Group.data.adIds.insert)
    }

    private var successCall: ((CAdData) -> Unit)? = null
    private var clickClose: (() -> Unit)? = null
    private var errorCall: ((String) -> Unit)? = null

    fun successCall(call: (data: CAdData) -> Unit): AdScreen = apply { successCall = call }

    fun setClickClose(call: () -> Unit): AdScreen = apply { clickClose = call }

    fun errorCall(call: (msg: String) -> Unit): AdScreen = apply { errorCall = call }

    fun load() {
        if (!AdSDK.instance().isCanExposure) {
            fail(VideoAdBuilder.EXPOSURE_LIMIT)
            return
        }
        MLog.d("AdScreen", "插屏广告 $posName ${widthDp}x${heightDp}dp")
        AdSDK.instance().showAd(activity, posId, object : CAdCallback {
            override fun onAdShow(ad: CAdData) {
                adHit("exposure", pos, posName, type, posId, ad.getECPM())
                successCall?.invoke(ad)
            }

            override fun onAdFinish(ad: CAdData) = close(ad)

            override fun onAdSkip(ad: CAdData) = close(ad)

            override fun onAdError(msg: String) = fail(msg)
        })
    }

    private fun close(ad: CAdData) {
        adHit("close", pos, posName, type, posId, ad.getECPM())
        clickClose?.invoke()
    }

    private fun fail(msg: String) {
        MLog.e("AdScreen", "$posName 插屏广告失败：$msg")
        adHit("error", pos, posName, type, posId, 0, msg)
        errorCall?.invoke(msg)
    }
}
