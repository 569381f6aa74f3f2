// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
// Written from the app's calls only: it keeps what it is given and shows a plain dialog as "the ad".
package com.coohua.adsdkgroup

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.coohua.adsdkgroup.callback.CAdCallback
import com.coohua.adsdkgroup.hit.UserProperty
import com.coohua.adsdkgroup.model.CAdData
import java.util.UUID
import kotlin.random.Random

/**
 * 广告 SDK 替身：init 之后（application 与 userProperty 都有值）才能 showAd。
 */
class AdSDK private constructor() {

    companion object {
        const val TAG = "AdSDK"
        const val SDK_VERSION = "stub-1.0.0"

        private val sdk = AdSDK()
        private val fails = mutableListOf<Pair<String?, String?>>()

        @JvmStatic
        fun instance(): AdSDK = sdk

        /** 记录一次 cos 失败（异常, 信息）。 */
        @JvmStatic
        fun cosFailData(ex: String?, msg: String?) {
            synchronized(fails) { fails.add(ex to msg) }
        }

        /** 收到的全部 cos 失败记录。 */
        val cosFails: List<Pair<String?, String?>>
            get() = synchronized(fails) { fails.toList() }
    }

    var application: Application? = null
    var userProperty: UserProperty? = null
    var isCanExposure: Boolean = true

    fun init(application: Application, context: Context, accessKey: String?, appId: Int, appName: String, lockTwo: Boolean, isNew: Boolean) {
        this.application = application
        Log.d(TAG, "init appId=$appId appName=$appName lockTwo=$lockTwo isNew=$isNew")
    }

    // 各广告平台的 appId 与日志开关：替身里没有这些平台，只记日志
    fun setGdtAppId(id: String) { Log.d(TAG, "gdt appId=$id") }

    fun setKsAppId(id: String) { Log.d(TAG, "ks appId=$id") }

    fun setTtAppId(id: String, callback: Any?) { Log.d(TAG, "tt appId=$id") }

    fun setEnableLog(enable: Boolean) { Log.d(TAG, "enableLog=$enable") }

    fun upDateUserProperty(property: UserProperty) { userProperty = property }

    /**
     * 展示 posId 的广告：一个全屏 Dialog（"看完" tag "finish"，"跳过" tag "skip"）。
     * 依次回调 onAdShow，然后 onAdFinish 或 onAdSkip；不能展示时只回调 onAdError。
     */
    fun showAd(activity: Activity, posId: Int, callback: CAdCallback) {
        val error = when {
            application == null || userProperty == null -> "广告SDK未初始化"
            posId == 0 -> "广告位为空"
            !isCanExposure -> "曝光限制"
            activity.isFinishing || activity.isDestroyed -> "页面已关闭"
            else -> null
        }
        if (error != null) {
            callback.onAdError(error)
            return
        }
        activity.runOnUiThread {
            val ad = CAdData(posId, Random.nextInt(10, 1000), Random.nextInt(1, 100000), SDK_VERSION, UUID.randomUUID().toString())
            val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.setCancelable(false)
            val root = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
            }
            root.addView(TextView(activity).apply { text = "广告 $posId" })
            fun button(label: String, tag: String, onTap: () -> Unit) = root.addView(Button(activity).apply {
                text = label
                this.tag = tag
                setOnClickListener {
                    dialog.dismiss()
                    onTap()
                }
            })
            button("看完", "finish") { callback.onAdFinish(ad) }
            button("跳过", "skip") { callback.onAdSkip(ad) }
            dialog.setContentView(root)
            dialog.show()
            callback.onAdShow(ad)
        }
    }
}
