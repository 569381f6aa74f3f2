/*
 * Replaces the base reward-video flow with one that reads videoType from the JS request and plays
 * either a full-screen ad or a reward video; the full-screen and screen ad entry points stay as in
 * AdShowBase. Unlike the base version, it keeps no one-second window and sends no server report.
 * Both paths report completion with ecpm and ad ids, skip and error to SHOWVIDEOADCALLBACK. When
 * the ad appears, both show a withdraw toast if the request carried a prompt object.
 * isPlayingVideo is set true from the load callback and set false in every completion, skip, error
 * and time-illegal handler. A failed full-screen ad falls back to a screen ad that reports nothing
 * to JS.
 */
package com.velvidex.b.base.ad.group

import android.text.TextUtils
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.utils.Ui
import com.velvidex.b.base.MParams
import com.velvidex.b.base.ad.AdManager
import com.velvidex.b.base.ad.HToastView
import com.velvidex.b.base.ad.base.AdFullScreen
import com.velvidex.b.base.ad.base.AdScreen
import com.velvidex.b.base.ad.base.AdVideo
import com.velvidex.b.base.ad.base.VideoAdBuilder
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.JSConstant
import com.velvidex.b.base.js.JSConstant.ResultCallBack
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

internal class G10AdShow : AdShowBase() {

    /**
     * True from the load callback of the current ad until its first completion, skip, error or
     * time-illegal callback.
     */
    val isPlayingVideo = AtomicBoolean(false)
    override fun showVideoAD(json: String) {
        if (!AdManager.adSdkIsValid()) {
            MLog.d("sdk尚未初始化完成")
            return
        }
        val jsonObject = JSONObject(json)
        val posName = jsonObject.optString("posName")
        val toast = jsonObject.optString("toast")
        val videoType = jsonObject.optInt("videoType")
        val prompt = jsonObject.optJSONObject("prompt")
        var showWithdraw = false
        // Without a prompt object status is 3, need is 0 and showWithdraw stays false, so the
        // withdraw toast never shows; with {"prompt":{"status":1,"need":5}} the toast receives 1
        // and 5, and missing fields inside prompt read as 0.
        val status = if (prompt != null) {
            showWithdraw = true
            prompt.optInt("status")
        } else 3

        val need = if (prompt != null) {
            prompt.optInt("need")
        } else 0

        // videoType 1 selects the full-screen ad with showLoading true; any other value, including
        // a missing field read as 0, plays the reward video.
        if (videoType == 1) {
            playFullScreen(posName, true, status, need, showWithdraw)
        } else {
            playVideoDefault(posName, toast, status, need, showWithdraw)
        }
    }

    private fun playFullScreen(
        posName: String,
        showLoading: Boolean,
        status: Int,
        need: Int,
        showWithdraw: Boolean
    ) {
        BaseApp.topActivity?.let { activity ->
            AdFullScreen.with(
                activity, posName, 1,
                object : IRewardVideo() {
                    // Completion returns the same payload as the reward video path: SUCCESS with
                    // skip 0, ecpm, ad id, SDK version and hid.
                    override fun videoComplete(
                        ecpm: Int,
                        adid: Int,
                        sdkVersion: String,
                        hid: String
                    ) {
                        isPlayingVideo.set(false)
                        val callBackData = MParams.with()
                            .put(ResultCallBack.RESULT, ResultCallBack.SUCCESS)
                            .put(ResultCallBack.ECPM, ecpm)
                            .put("skip", 0)
                            .put(ResultCallBack.ADID, adid)
                            .put(ResultCallBack.SDKVERSION, sdkVersion)
                            .put(ResultCallBack.HID, hid)
                            .params.toString()
                        NativeCallJs.G1710.callJsFunction(JSConstant.SHOWVIDEOADCALLBACK, callBackData)
                    }
                }, Pos.FULLSCREEN_AD, showLoading
            )
                .errorCall {
                    isPlayingVideo.set(false)
                    NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
                    // Every error goes to JS first; a screen ad is then tried as a fallback unless
                    // the error equals VideoAdBuilder.EXPOSURE_LIMIT.
                    if (it != VideoAdBuilder.EXPOSURE_LIMIT) {
                        showScreenAdsWhenFullScreenError(posName)
                    }
                }
                .setSkipCall {
                    // A skip is a result rather than an error: JS gets SKIP with the callback's
                    // value converted to Int as the ecpm.
                    isPlayingVideo.set(false)
                    val resultJson = MParams.with()
                        .put(ResultCallBack.RESULT, ResultCallBack.SKIP)
                        .put(ResultCallBack.ECPM, it.toInt())
                        .params
                    NativeCallJs.G1710.callJsFunction(
                        JSConstant.SHOWVIDEOADCALLBACK,
                        resultJson.toString()
                    )
                }
                .setAdShow {
                    // The withdraw toast appears when the ad is shown, and only for requests that
                    // had a prompt.
                    if (showWithdraw) {
                        HToastView.awardEarn(status, need)
                    }
                }
                .setTimeIllegalCall {
                    isPlayingVideo.set(false)
                    NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
                    // Unlike the error path, a time-illegal report always tries the fallback
                    // screen ad.
                    showScreenAdsWhenFullScreenError(posName)
                }
                .load {
                    // Marks playback as started; each terminal callback above resets it.
                    isPlayingVideo.set(true)
                }
        }
    }

    private fun playVideoDefault(
        posName: String,
        toast: String,
        status: Int,
        need: Int,
        showWithdraw: Boolean
    ) {
        BaseApp.topActivity?.let { activity ->
            AdVideo.with(
                activity, posName, 0,
                object : IRewardVideo() {
                    override fun videoComplete(
                        ecpm: Int,
                        adid: Int,
                        sdkVersion: String,
                        hid: String
                    ) {
                        isPlayingVideo.set(false)
                        val jsonObject = MParams.with()
                            .put(ResultCallBack.RESULT, ResultCallBack.SUCCESS)
                            .put(ResultCallBack.ECPM, ecpm)
                            .put("skip", 0)
                            .put(ResultCallBack.ADID, adid)
                            .put(ResultCallBack.SDKVERSION, sdkVersion)
                            .put(ResultCallBack.HID, hid)
                            .params
                        NativeCallJs.G1710.callJsFunction(
                            JSConstant.SHOWVIDEOADCALLBACK,
                            jsonObject.toString()
                        )
                    }
                }, Pos.VIDEO_TASK_VIDEO_OTHER
            )
                .setSkipCall {
                    isPlayingVideo.set(false)
                    // Unlike the full-screen path, a skip here also shows the user a toast before
                    // the SKIP result goes to JS.
                    MToast.show("跳过广告，翻倍失败~")
                    val jsonObject = MParams.with()
                        .put(ResultCallBack.RESULT, ResultCallBack.SKIP)
                        .put(ResultCallBack.ECPM, it.toInt())
                        .params
                    NativeCallJs.G1710.callJsFunction(
                        JSConstant.SHOWVIDEOADCALLBACK,
                        jsonObject.toString()
                    )
                }
                .setAdShow {
                    if (showWithdraw) {
                        HToastView.awardEarn(status, need)
                    }
                }
                .errorCall {
                    isPlayingVideo.set(false)
                    // The user toast tells an SDK exposure limit apart from any other failure; JS
                    // gets the same error either way.
                    if (!AdSDK.instance().isCanExposure) {
                        MToast.show("观看广告次数达到上限～")
                    } else {
                        MToast.show("视频溜走了，领取失败～")
                    }
                    NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
                }
                .setTimeIllegalCall {
                    isPlayingVideo.set(false)
                    NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
                }
                .load(if (toast.isNotBlank()) toast else "正在加载视频…") {
                    isPlayingVideo.set(true)
                }
        }
    }

    /**
     * Shows a screen ad after a full-screen failure with empty handlers, so none of its success,
     * close or error reaches JS, which has already received the error; exceptions are only
     * printed.
     */
    private fun showScreenAdsWhenFullScreenError(posName: String) {
        BaseApp.topActivity?.let { activity ->
            activity.runOnUiThread {
                try {
                    AdScreen.with(
                        activity, if (TextUtils.isEmpty(posName)) "none" else posName,
                        0, Pos.SCREEN_ADS, Ui.px2dip(Ui.getScreenWidth()) - 60, 400
                    )
                        .successCall {

                        }
                        .setClickClose {

                        }
                        .errorCall {

                        }
                        .load()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
