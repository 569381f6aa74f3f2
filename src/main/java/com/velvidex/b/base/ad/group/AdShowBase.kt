/*
 * Bridges ad requests from the JavaScript side to the native ad builders and reports each outcome
 * back through NativeCallJs.G1710, keyed by a JSConstant callback name. Each show method parses
 * the JSON argument and reads posName. It then attaches result, error and skip handlers to a
 * builder made for the current top activity and starts loading, so results reach JS later from
 * those handlers. When there is no top activity nothing is shown and no callback is sent. The only
 * mutable state is playingTime, which showVideoAD uses to drop rapid repeats.
 */
package com.velvidex.b.base.ad.group

import android.text.TextUtils
import android.util.ArrayMap
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.utils.Ui
import com.velvidex.b.base.MParams
import com.velvidex.b.base.ad.AdManager
import com.velvidex.b.base.ad.base.AdFullScreen
import com.velvidex.b.base.ad.base.AdScreen
import com.velvidex.b.base.ad.base.AdVideo
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.JSConstant
import com.velvidex.b.base.js.JSConstant.ResultCallBack
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.SignUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.request.BaseDataCallback
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import org.json.JSONObject

internal open class AdShowBase : IAdShow {
    private val tag = "AdShowDefault"
    /**
     * Time in milliseconds of the last video request that passed both checks in showVideoAD; 0
     * means none has been accepted yet, which turns the one-second check off.
     */
    private var playingTime: Long = 0

    /**
     * Unlike showScreenAds, this builds the full-screen ad on the calling thread without
     * runOnUiThread; a load error, a time-illegal report and a parse exception all reach JS as the
     * same error callback.
     */
    override fun showFullScreenAds(json: String) {
    BaseApp.topActivity?.let {
        try {
            val posName = JSONObject(json).optString("posName")
            AdFullScreen.with(
                it, posName, 0,
                object : IRewardVideo() {
                    // Completion sends only the FULLSCREENCLOSE result, with no ecpm or ad ids,
                    // unlike the reward video path.
                    override fun videoComplete(ecpm: Int, adid: Int, sdkVersion: String, hid: String) {
                        MLog.d(tag, "fullscreenClose")
                        val result = MParams.with().put(ResultCallBack.RESULT, ResultCallBack.FULLSCREENCLOSE)
                            .params.toString()
                        NativeCallJs.G1710.callJsFunction(JSConstant.FULLSCREENADSCALLBACK, result)
                    }

                }, Pos.FULLSCREEN_AD)
                .errorCall {
                    MLog.d("播放失败=$it")
                    NativeCallJs.G1710.callError(JSConstant.FULLSCREENADSCALLBACK)
                }
                .setTimeIllegalCall{
                    NativeCallJs.G1710.callError(JSConstant.FULLSCREENADSCALLBACK)
                }
                .load("")
        } catch (e: Exception) {
            // A malformed JSON argument throws in the JSONObject constructor and ends up here, so
            // JS still gets an error instead of silence.
            e.printStackTrace()
            NativeCallJs.G1710.callError(JSConstant.FULLSCREENADSCALLBACK)

        }
    }
}

    /**
     * The try sits inside the runOnUiThread block, so exceptions thrown while building the ad on
     * the UI thread are still turned into a JS error.
     */
    override fun showScreenAds(json: String) {
        BaseApp.topActivity?.let { activity ->
            activity.runOnUiThread {
                try {
                    val posName = JSONObject(json).optString("posName")
                    // An empty or missing posName becomes "none". The width argument is the screen
                    // width passed through Ui.px2dip less 60, followed by 400; for example a
                    // px2dip value of 360 gives 300.
                    AdScreen.with(activity, if (TextUtils.isEmpty(posName)) "none" else posName,
                        0, Pos.SCREEN_ADS, Ui.px2dip(Ui.getScreenWidth()) - 60, 400)
                        .successCall {
                            NativeCallJs.G1710.callSuccess(JSConstant.SCREENADSCALLBACK)
                        }
                        .setClickClose {
                            val result = MParams.with().put(ResultCallBack.RESULT, ResultCallBack.SCREENCLOSE)
                                .params.toString()
                            NativeCallJs.G1710.callJsFunction(JSConstant.SCREENADSCALLBACK, result)
                        }
                        .errorCall {
                            NativeCallJs.G1710.callError(JSConstant.SCREENADSCALLBACK)
                        }
                        .load()
                } catch (e: Exception) {
                    e.printStackTrace()
                    MLog.e("showScreenAds Exception：" + e.message)
                    NativeCallJs.G1710.callError(JSConstant.SCREENADSCALLBACK)

                }
            }
        }

    }

    /**
     * Requests are dropped with no JS callback at all when they come less than a second after an
     * accepted one, or while AdManager reports the ad SDK as not valid.
     */
    override fun showVideoAD(json: String) {

        // ignore repeated calls within one second
        if (playingTime != 0L && System.currentTimeMillis() - playingTime < 1_000) {
            return
        }
        if (!AdManager.adSdkIsValid()) {
            MLog.d("sdk尚未初始化完成")
            return
        }
        // Set only after both checks pass, so rejected calls do not move the window: after an
        // accepted call at 5000 ms, one at 5600 ms returns early and one at 6000 ms is accepted
        // and moves the mark to 6000.
        playingTime = System.currentTimeMillis()
        runCatching {
            // Every top-level key of the request is copied into the map, so the non-G7 server
            // report carries the parameters JS sent.
            val map = ArrayMap<String, Any>()
            val jsonObj = JSONObject(json)
            jsonObj.keys().forEach {
                map[it] = jsonObj.get(it)
            }
            val posName = jsonObj.optString("posName")
            val toastObj = jsonObj.optJSONObject("toastObject")
            JsCallNative.G1710.showToast(toastObj)
            BaseApp.topActivity?.let {
                AdVideo.with(it, posName, 0,
                    object :
                        IRewardVideo() {

                        override fun videoComplete(
                            ecpm: Int,
                            adid: Int,
                            sdkVersion: String,
                            hid: String
                        ) {
                            // In the G7 group the result goes to JS. Otherwise it is reported to
                            // the server, and JS gets the server's answer: success with the ecpm, or error.
                            if (GroupUtils.isG7()) {
                                val jsonObject = JSONObject()
                                jsonObject.put(ResultCallBack.RESULT, ResultCallBack.SUCCESS)
                                jsonObject.put(ResultCallBack.ECPM, ecpm)
                                jsonObject.put("skip", 0)
                                jsonObject.put(ResultCallBack.ADID, adid)
                                jsonObject.put(ResultCallBack.SDKVERSION, sdkVersion)
                                jsonObject.put(ResultCallBack.HID, hid)
                                NativeCallJs.G1710.callJsFunction(
                                    JSConstant.SHOWVIDEOADCALLBACK,
                                    jsonObject.toString()
                                )
                            } else {
                                // 观看广告返回
                                map["num"] = ecpm
                                // Before the report the map gets num set to the ecpm and loses
                                // both toast entries, and the ecpm is passed to
                                // SignUtils.getCommonSign as a string, e.g. "120" for an ecpm of
                                // 120.
                                map.remove("toastObject")
                                map.remove("toast")
                                MNet.reportLookVideo(SignUtils.getCommonSign(ecpm.toString()),
                                    map, object : BaseDataCallback<Any>() {
                                        // JS hears success, with the ecpm, only after the server
                                        // accepts the report; a server error becomes the plain
                                        // error callback.
                                        override fun onCallback(data: Any) {
                                            NativeCallJs.G1710.callVideoSuccess(JSConstant.SHOWVIDEOADCALLBACK, ecpm)
                                        }

                                        override fun onError(code: Int, msg: String) {
                                            NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
                                        }
                                    })
                            }
                        }

                    }, Pos.VIDEO_TASK_VIDEO_OTHER)
                    .setSkipCall {
                        MLog.d(tag, "skip: $it")
                        NativeCallJs.G1710.callSkip(JSConstant.SHOWVIDEOADCALLBACK)
                    }
                    .errorCall {
                        MLog.e(tag, "error: $it")
                        // When the SDK says exposures are no longer allowed, the user sees the
                        // configured limit message before JS gets the error.
                        if (!AdSDK.instance().isCanExposure) {
                            MToast.show(AppCache.Group.data.limitAdExposureMsg)

                        }
                        NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
                    }
                    .setTimeIllegalCall {
                        NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
                    }
                    .load("")
            }
        }.onFailure {
            NativeCallJs.G1710.callError(JSConstant.SHOWVIDEOADCALLBACK)
            it.printStackTrace()
            // Logs the current thread's stack at this point as comma-separated file:line pairs.
            val stack = Thread.currentThread().stackTrace.joinToString {
                "${it.fileName}:${it.lineNumber}"
            }
            MLog.e("adLoadError：$stack")
        }

    }
}
