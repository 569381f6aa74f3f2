package com.velvidex.b.base.ad.base

import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.callback.CAdCallback
import com.coohua.adsdkgroup.model.CAdData
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat

/**
 * The builder of the video ads (AdVideo, AdFullScreen): set the callbacks, then [load] shows the
 * ad of [posId] through the ad SDK. Exactly one of the callbacks ends each load:
 * - the reward's videoComplete: the user watched it to the end;
 * - [setSkipCall] with the show's ecpm: the user skipped it. With no skip call set, a skip counts
 *   as the ad being closed and also ends in videoComplete (showFullScreenAds only listens for the
 *   close);
 * - [errorCall] with the SDK's message ("曝光限制" when the SDK allows no more exposures);
 * - [setTimeIllegalCall]: the finish came sooner than [MIN_WATCH_MS] after the ad showed, measured
 *   with SystemClock.elapsedRealtime (a changed device clock does not move it). Such a finish is
 *   not a real watch, so it earns nothing.
 *
 * Every step is sent as the stat "AdEvent" with the report position [pos].
 */
open class VideoAdBuilder internal constructor(
    private val activity: Activity,
    private val posName: String,
    private val type: Int,
    private val rewardVideo: IRewardVideo,
    private val pos: Int,
    private val showLoading: Boolean,
    private val posId: Int
) {
    companion object {
        const val EXPOSURE_LIMIT = "曝光限制"

        /** 最短观看时长：比这更快的"看完"视为时间不合法 */
        const val MIN_WATCH_MS = 5_000L
    }

    private var errorCall: ((String) -> Unit)? = null
    private var skipCall: ((Double) -> Unit)? = null
    private var adShow: (() -> Unit)? = null
    private var timeIllegalCall: (() -> Unit)? = null
    private var loadingDialog: Dialog? = null

    fun errorCall(call: (msg: String) -> Unit): VideoAdBuilder = apply { errorCall = call }

    fun setSkipCall(call: (ecpm: Double) -> Unit): VideoAdBuilder = apply { skipCall = call }

    fun setAdShow(call: () -> Unit): VideoAdBuilder = apply { adShow = call }

    fun setTimeIllegalCall(call: () -> Unit): VideoAdBuilder = apply { timeIllegalCall = call }

    /**
     * Shows [toast] while loading when it is not blank (and a loading dialog when built with
     * showLoading), calls [onLoad] as loading starts, then shows the ad.
     */
    fun load(toast: String = "", onLoad: () -> Unit = {}) {
        if (!AdSDK.instance().isCanExposure) {
            fail(EXPOSURE_LIMIT)
            return
        }
        if (toast.isNotBlank()) MToast.show(toast)
        if (showLoading) showLoadingDialog()
        onLoad()
        var shownAt = SystemClock.elapsedRealtime()
        AdSDK.instance().showAd(activity, posId, object : CAdCallback {
            override fun onAdShow(ad: CAdData) {
                shownAt = SystemClock.elapsedRealtime()
                dismissLoading()
                hit("exposure", ad.getECPM())
                adShow?.invoke()
            }

            override fun onAdFinish(ad: CAdData) {
                val watched = SystemClock.elapsedRealtime() - shownAt
                if (watched < MIN_WATCH_MS) {
                    MLog.e(TAG, "$posName 观看时长不合法：${watched}ms")
                    hit("time_illegal", ad.getECPM())
                    timeIllegalCall?.invoke()
                    return
                }
                hit("complete", ad.getECPM())
                rewardVideo.videoComplete(ad.getECPM(), ad.adId, ad.sdkVersion, ad.hid)
            }

            override fun onAdSkip(ad: CAdData) {
                hit("skip", ad.getECPM())
                val call = skipCall
                if (call != null) {
                    call(ad.getECPM().toDouble())
                } else {
                    rewardVideo.videoComplete(ad.getECPM(), ad.adId, ad.sdkVersion, ad.hid)
                }
            }

            override fun onAdError(msg: String) {
                fail(msg)
            }
        })
    }

    private fun fail(msg: String) {
        dismissLoading()
        MLog.e(TAG, "$posName 广告失败：$msg")
        hit("error", 0, msg)
        errorCall?.invoke(msg)
    }

    private fun hit(action: String, ecpm: Int, msg: String = "") {
        adHit(action, pos, posName, type, posId, ecpm, msg)
    }

    private fun showLoadingDialog() {
        if (activity.isFinishing) return
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(activity))
            addView(TextView(activity).apply { setText(R.string.ad_loading) })
        }
        loadingDialog = Dialog(activity).apply {
            setCancelable(false)
            setContentView(content)
            show()
        }
    }

    private fun dismissLoading() {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
        loadingDialog = null
    }
}

private const val TAG = "AdLoad"

/** One ad step as the stat "AdEvent" (action: exposure / complete / skip / time_illegal / error). */
internal fun adHit(action: String, pos: Int, posName: String, type: Int, posId: Int, ecpm: Int, msg: String = "") {
    MStat.hit("AdEvent")
        .put("ad_action", action)
        .put("pos", pos)
        .put("pos_name", posName)
        .put("ad_type", type)
        .put("pos_id", posId)
        .put("ecpm", ecpm)
        .put("msg", msg)
        .send()
}
