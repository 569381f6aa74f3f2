package com.velvidex.b.base.ad.group.g5

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.coohua.adsdkgroup.utils.Ui
import com.velvidex.b.base.ad.base.AdScreen
import com.velvidex.b.base.ad.base.AdVideo
import com.velvidex.b.base.ad.base.g5.base.TipList
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.JSConstant
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

/**
 * The ads of the G5 page (JsCallNative.G5): answers go through NativeCallJs.G5.callback.
 */
class G5AdShow {

    private val tag = "G5AdShow"

    /**
     * Plays the reward video at [posId] ([origin] names the request, [showType] is the report
     * position) and answers the page's [function] with {"result": "success" | "skip" | "error"},
     * plus "ecpm" on success and skip when [function] is callNativeVideoWithEcpm. The tips of
     * [toastList] are shown while the ad shows.
     */
    fun showVideoAD(
        function: String,
        activity: Activity,
        origin: String,
        type: Int,
        posId: Int,
        showType: Int,
        toastList: TipList?
    ) {
        val withEcpm = function == JSConstant.G5.CALL_NATIVE_VIDEO_WITH_ECPM
        val tips = Handler(Looper.getMainLooper())
        fun answer(result: String, ecpm: Int? = null) {
            tips.removeCallbacksAndMessages(null)
            val params = mutableMapOf<String, Any>(JSConstant.ResultCallBack.RESULT to result)
            if (withEcpm && ecpm != null) params[JSConstant.ResultCallBack.ECPM] = ecpm
            NativeCallJs.G5.callback(params, function)
        }
        AdVideo.with(activity, origin, type, object : IRewardVideo() {
            override fun videoComplete(ecpm: Int, adid: Int, sdkVersion: String, hid: String) {
                answer(JSConstant.ResultCallBack.SUCCESS, ecpm)
            }
        }, showType, posId = posId)
            .setAdShow {
                toastList?.list?.forEach { tip ->
                    tips.postDelayed({ MToast.show(tip.content) }, tip.time * 1000L)
                }
            }
            .setSkipCall { answer(JSConstant.ResultCallBack.SKIP, it.toInt()) }
            .errorCall {
                MLog.e(tag, "$function 失败：$it")
                answer(JSConstant.ResultCallBack.ERROR)
            }
            .setTimeIllegalCall { answer(JSConstant.ResultCallBack.ERROR) }
            .load()
    }

    /**
     * Shows the insert ad. [now] tells alertInsertAdNow (a real-time ad) from alertInsertAd (the
     * round's ad); the SDK loads each ad when asked, so both show at once and differ only in the
     * name they are reported under. The page gets no answer.
     */
    fun showInsertAd(activity: Activity, now: Boolean) {
        val posName = if (now) JSConstant.G5.ALERT_INSERT_NOW else JSConstant.G5.ALERT_INSERT
        AdScreen.with(activity, posName, 0, Pos.SCREEN_ADS, Ui.px2dip(Ui.getScreenWidth()) - 60, 400)
            .errorCall { MLog.e(tag, "$posName 失败：$it") }
            .load()
    }
}
