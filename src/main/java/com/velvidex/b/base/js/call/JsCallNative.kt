/*
 * Routes calls from game or web JavaScript to native Android work such as stats, ads, vibration,
 * clipboard, browser pages, dialogs and logout. The nested G5 object takes a function name plus
 * JSON text and picks a branch in handleJsCall, while G1710 exposes one method per call and
 * replies through NativeCallJs.G1710 success, error or named callbacks. Both share the helpers at
 * the bottom of JsCallNative. Nearly every path first reads BaseApp.topActivity and quietly does
 * nothing when it is null, and screen work is posted with runOnUiThread. State kept between calls
 * is isShowIcon and the ad-show object each nested object creates once.
 */
package com.velvidex.b.base.js.call

import android.graphics.Color
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.widget.TextView
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.utils.Ui
import com.velvidex.b.base.AboutActivity
import com.velvidex.b.base.MParams
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.base.g5.base.TipList
import com.velvidex.b.base.ad.group.G10AdShow
import com.velvidex.b.base.ad.group.G1AdShow
import com.velvidex.b.base.ad.group.G7AdShow
import com.velvidex.b.base.ad.group.IAdShow
import com.velvidex.b.base.ad.group.g5.G5AdShow
import com.velvidex.b.base.clip.CashResultActivity
import com.velvidex.b.base.clip.ClipVideoActivity
import com.velvidex.b.base.dialog.ReLoginDialog
import com.velvidex.b.base.dialog.UnRegisterConfirmDialog
import com.velvidex.b.base.js.JSConstant
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.tool.GsonHelper
import com.velvidex.b.base.tool.QQUtils
import com.velvidex.b.base.tool.RSAUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.HSpannable
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld
import org.json.JSONException
import org.json.JSONObject

object JsCallNative {

    private const val TAG = "JS_JSCallNative"
    /**
     * Starts true; G1710.isShowIcon overwrites it and also writes the same value to MStore under
     * the key "isShowIcon".
     */
    var isShowIcon = true


    /**
     * Two entry points: callNative answers synchronously with a string, and
     * callNativeWithCallbackAsync dispatches without returning anything.
     */
    object G5 {

        /**
         * Created once when G5 is first used and shared by every ad branch of handleJsCall, so any
         * state G5AdShow keeps carries across calls.
         */
        private var g5AdShow = G5AdShow()

        /**
         * Only JSConstant.G5.DEVICE_INFO produces data. Any other name, and any exception, returns
         * "", so the JS side must read an empty string as "no result".
         */
        fun callNative(function: String?, params: String?): String {
            try {
                MLog.d(TAG, "callNative= [function：$function] [params：$params] ")

                if (JSConstant.G5.DEVICE_INFO == function) {
                    // The default MParams set is serialized as JSON text, and that text is what JS
                    // receives.
                    val data = MParams.with().putDefault().params.toString()
                    MLog.d(TAG, "G5-getCommentInfo：$data")
                    // The params are embedded with a template, so a null arrives in the stat as
                    // the text "null".
                    MStatNew.hitJsFunction("getCommentInfo", "$params")
                    return data
                }

                return ""
            } catch (e: Exception) {
                MLog.e(TAG, "Exception：$e")
                return ""
            }
        }

        /**
         * A malformed params string makes the JSONObject constructor in the next overload throw,
         * and that JSONException reaches the caller instead of being logged.
         */
        @Throws(JSONException::class)
        fun callNativeWithCallbackAsync(function: String?, params: String?) {
            MLog.d(TAG, "callNativeWithCallbackAsync= [function：$function] [params：$params] ")

            // Null or blank names are dropped before any parsing, so bad JSON sent with a blank
            // name never throws.
            if (function == null || function.isBlank()) {
                MLog.e(TAG, "callNativeWithCallbackAsync function null")
                return
            }

            handleJsCall(function, params)
        }

        @Throws(JSONException::class)
        fun handleJsCall(function: String, jsonDataParams: String?) {
            // A null or blank params string becomes an empty object rather than null. The branches
            // below therefore still run and get optString "" and optInt 0 defaults.
            val jsonObject = if (jsonDataParams == null || jsonDataParams.isBlank()) {
                JSONObject()
            } else {
                JSONObject(jsonDataParams)
            }
            handleJsCall(function, jsonObject)
        }

        /**
         * All dispatch happens inside runOnUiThread on the top activity. With no top activity the
         * call is silently lost. When the caller is already on the UI thread, runOnUiThread runs
         * the block at once inside this try. From any other thread the block runs later, and this
         * try no longer covers it.
         */
        fun handleJsCall(function: String, jsonObject: JSONObject?) {
            try {
                val currentActivity = BaseApp.topActivity

                currentActivity?.runOnUiThread {
                    MLog.d("JS-->Native function：$function params：$jsonObject")

                    // There is no else branch, so an unknown function name does nothing and logs
                    // only the line above.
                    when (function) {
                        //              基础方法         //
                        //  代码埋点
                        JSConstant.G5.HIT_PAGE -> {
                            if (jsonObject != null) {
                                // optString returns "" when "pageName" is missing, so a loading
                                // stat is still sent, just with an empty page.
                                val pageName = jsonObject.optString("pageName")
                                MStatOld.hitGameLoading(pageName)
                            }
                        }
                        JSConstant.G5.HIT_CLICK -> {
                            if (jsonObject != null) {
                                val elementPage = jsonObject.optString("elementPage")
                                val elementName = jsonObject.optString("elementName")
                                // Sends an "AppClick" event. Missing keys arrive as empty strings
                                // rather than skipping the event.
                                MStat.hit("AppClick")
                                    .put("element_page", elementPage)
                                    .put("element_name", elementName)
                                    .send()
                            }
                        }
                        JSConstant.G5.HIT_LEVEL -> {
                            if (jsonObject != null) {
                                // optString turns numbers into text, so
                                // {"level":3,"adCount":2,"mode":"hard"} is sent as extend1="3",
                                // extend2="2", extend3="hard".
                                val level = jsonObject.optString("level")
                                val adCount = jsonObject.optString("adCount")
                                val mode = jsonObject.optString("mode")
                                MLog.d(TAG, "埋点LevelPass：level=$level adCount=$adCount mode=$mode")
                                MStat.hit("LevelPass")
                                    .put("element_page", "Level")
                                    .put("element_name", "Pass")
                                    .put("extend1", level)
                                    .put("extend2", adCount)
                                    .put("extend3", mode)
                                    .send()
                            }
                        }
                        //  使用浏览器打开链接
                        JSConstant.G5.NAVIGATE_AGREEMENT -> openAgreement()
                        JSConstant.G5.NAVIGATE_PRIVACY -> openPrivacy()
                        // Builds a chat page address whose query carries the support group id,
                        // product, app name, current user id and app version, then opens it in
                        // BrowserActivity.
                        JSConstant.G5.ONLINE_SERVICE -> {
                            val currentActivity = BaseApp.topActivity
                            currentActivity?.runOnUiThread {
                                val url =
                                    "https://chat.example/chat.html?staffid=6090550&groupid=${BaseApp.appInfo.keFuId()}&product=${BaseApp.appInfo.product()}" +
                                    "&productName=${BaseApp.appInfo.appName()}" +
                                    "&userId=${AppCache.User.userId}" +
                                    "&appVersion=${BaseApp.appInfo.appVersion()}"
                                BrowserActivity.start(currentActivity, url)
                            }
                        }
                        //  打开原声SDK各种广告功能接口
                        JSConstant.G5.CALL_NATIVE_VIDEO, JSConstant.G5.CALL_NATIVE_VIDEO_WITH_ECPM -> {
                            if (jsonObject != null) {
                                val origin = jsonObject.optString("origin")
                                // The "position" key is read as showType. optInt gives 0 when it
                                // is missing or not numeric.
                                val showType = jsonObject.optInt("position")
                                // The "toast" entry is itself JSON text that GsonHelper turns into
                                // a TipList. When the key is missing, an empty string is passed
                                // in.
                                val toastList = GsonHelper.toEntity(jsonObject.optString("toast"), TipList::class.java)
                                val currentActivity = BaseApp.topActivity
                                currentActivity?.runOnUiThread {
                                    // The reward video id comes from the cached group data at call
                                    // time, not from the JS params.
                                    g5AdShow.showVideoAD(
                                        function,
                                        currentActivity,
                                        origin,
                                        0,
                                        AppCache.Group.data.adIds.rewardVideo,
                                        showType,
                                        toastList
                                    )
                                }
                            }
                        }

                        JSConstant.G5.ALERT_INSERT -> {
                            val currentActivity = BaseApp.topActivity
                            currentActivity?.runOnUiThread {
                                // The only difference from ALERT_INSERT_NOW is the false flag
                                // passed to showInsertAd.
                                g5AdShow.showInsertAd(currentActivity, false)
                            }
                        }

                        JSConstant.G5.ALERT_INSERT_NOW -> {
                            val currentActivity = BaseApp.topActivity
                            currentActivity?.runOnUiThread {
                                g5AdShow.showInsertAd(currentActivity, true)
                            }
                        }

                        //  cocos
                        JSConstant.G5.COPY_STR -> copyText(jsonObject)
                        JSConstant.G5.COCOS_CRASH -> {
                            // Forwards the crash "exception" and "msg" strings to
                            // AdSDK.cosFailData. Missing keys become empty strings.
                            jsonObject?.let {
                                AdSDK.cosFailData(it.optString("exception"), it.optString("msg"))
                            }
                        }
                        JSConstant.G5.GAME_LOAD_OVER -> {
                            jsonObject?.let {
                                // "hotUpdateTime" is read as an int, and 0 is passed when the key
                                // is absent.
                                val time = it.optInt("hotUpdateTime")
                                GameHandler.instance.onGameLoadOverAndStart(time)
                            }
                        }
                        JSConstant.G5.HIDE_LOADING -> {
                            if (BaseApp.topActivity != null) {
                                NativeCallJs.hideStartLoadingView()
                            }
                        }
                        // Shows a fixed "already the latest version" toast. No version is fetched
                        // or compared here.
                        JSConstant.G5.CHECK_UPDATE -> MToast.show("当前已是最新版本")

                        //    震动
                        JSConstant.G5.START_VIBRATE_CONFIG -> {
                            if (jsonObject != null) {
                                val duration = jsonObject.optString("duration")
                                if (duration.isNotBlank()) {
                                    // The raw duration string is wrapped into a one-element array
                                    // with a fixed amplitude. For example, "300" becomes
                                    // {"duration": [300], "amplitude": [200]}. A duration that is
                                    // not a number is caught here: the catch of handleJsCall does
                                    // not cover this block.
                                    try {
                                        deviceVibrate("{\"duration\": [$duration], \"amplitude\": [200]}")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        // Fixed pattern in the array format: one 150 ms pulse at amplitude 200.
                        JSConstant.G5.START_VIBRATE -> deviceVibrate("{\"duration\": [150], \"amplitude\": [200]}")

                        //    登录 退出
                        JSConstant.G5.TOKEN_EXPIRED -> reLoginDialog()
                        JSConstant.G5.LOGOUT -> logoutApp()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    object G1710 {
        /**
         * Chosen once, when G1710 is first accessed. The order of checks decides the group: G1
         * first, then G5 (null, which turns every jsGroup?. call into a no-op), then G7, and
         * anything else falls back to G10AdShow.
         */
        private var jsGroup: IAdShow? = when {
            GroupUtils.isG1() -> G1AdShow()
            GroupUtils.isG5() -> null
            GroupUtils.isG7() -> G7AdShow()
            else -> G10AdShow()
        }

        /**
         * 获取游戏信息回调
         */
        fun getCommentInfo() {
            // Runs on the calling thread. When a top activity exists it sends the default params
            // to COCOSINITCALLBACK, records the stat and hides the start loading view, in that
            // order.
            val currentActivity = BaseApp.topActivity
            currentActivity?.let {
                val commentInfo = MParams.with().putDefault().params
                NativeCallJs.G1710.callJsFunction(JSConstant.COCOSINITCALLBACK, commentInfo.toString())
                MStatNew.hitJsFunction("getCommentInfo", commentInfo.toString())
                NativeCallJs.hideStartLoadingView()
            }
        }

        /**
         * 上报cocos异常日志
         */
        fun cocosLog(jsonDataParams: String) {
            try {
                // Both "info" and "details" must be present, because getString throws on a missing
                // key and the catch then drops the report. Only "details" reaches cosFailData,
                // with an empty exception string.
                val jsonObject = JSONObject(jsonDataParams)
                jsonObject.getString("info")
                val msg = jsonObject.getString("details")
                AdSDK.cosFailData("", msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun checkVersion() {
            // Shows a toast only when some activity is on top.
            BaseApp.topActivity?.let {
                MToast.show("当前已是最新版本")
            }
        }

        /**
         * 游戏透传给Native打点
         */
        fun sensorHit(jsonDataParams: String) {
            MLog.d(TAG, "sensorHit：$jsonDataParams")
            // Without a top activity the event is dropped before parsing.
            val currentActivity = BaseApp.topActivity ?: return
            currentActivity.let {
                MLog.d(TAG, "sensorHit[埋点]：$jsonDataParams")
                try {
                    val jsonObject = JSONObject(jsonDataParams)
                    val event = jsonObject.optString("event")
                    // getJSONObject throws when "paramJson" is missing or not an object. This
                    // happens before the event check, so such input is only printed, even when
                    // "event" is empty.
                    val js = jsonObject.getJSONObject("paramJson")
                    if (TextUtils.isEmpty(event)) {
                        return
                    }
                    // "WebPageView" becomes a loading-page stat. For example,
                    // {"event":"WebPageView","paramJson":{"page_name":"home"}} calls
                    // hitGameLoading("home", ""). Any other non-empty event is sent as AppClick
                    // with four fields.
                    if ("WebPageView" == event) {
                        //加载页埋点
                        val pageName = js.optString("page_name")
                        val elementUri = js.optString("element_uri")
                        MStatOld.hitGameLoading(pageName, elementUri)
                    } else {
                        val pageName = js.optString("page_name")
                        val elementUri = js.optString("element_uri")
                        val elementPage = js.optString("element_page")
                        val elementName = js.optString("element_name")
                        MStat.hit("AppClick")
                            .put("page_name", pageName)
                            .put("element_page", elementPage)
                            .put("element_name", elementName)
                            .put("element_uri", elementUri)
                            .send()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * h5手动打开原生页面
         */
        fun openNativeView(jsonDataParams: String) {
            MLog.d(TAG, "打开原生页面=$jsonDataParams")
            val currentActivity = BaseApp.topActivity ?: return
            currentActivity.runOnUiThread {
                try {
                    val jsonObject = JSONObject(jsonDataParams)
                    val url = jsonObject.optString("url")
                    when (url) {
                        "ne://privacy"//隐私政策
                        -> {
                            MLog.d("openNativeView：隐私政策")
                            // Re-reads BaseApp.topActivity instead of using the captured
                            // currentActivity, so it opens on whatever activity is on top when the
                            // block runs.
                            BrowserActivity.start(BaseApp.topActivity, MUrlGet.userPrivacyUrl())
                        }
                        "ne://agreement" -> {
                            MLog.d("openNativeView：用户协议")
                            BrowserActivity.start(BaseApp.topActivity, MUrlGet.userAgreementUrl())
                        }
                        "ne://joinQQGroup" -> {
                            MLog.d("openNativeView：加QQ群")
                            BaseApp.topActivity?.run {
                                // Passes the cached group's Android key and group number to
                                // QQUtils.
                                QQUtils.joinQQGroup(
                                    this,
                                    AppCache.Group.data.qqAndroidKey,
                                    AppCache.Group.data.qq
                                )
                            }
                        }
                        "ne://about" -> {
                            MLog.d("openNativeView：关于")
                            openAbout()
                        }
                        "ne://write_off" -> {
                            val currentActivity = BaseApp.topActivity
                            // This code already runs on the UI thread, so runOnUiThread executes
                            // the dialog code immediately rather than queuing it.
                            if (currentActivity != null) {
                                currentActivity.runOnUiThread {
                                    MLog.d("openNativeView：注销账户确认弹窗")
                                    UnRegisterConfirmDialog(currentActivity)
                                        .setListener(UnRegisterListener())
                                        .show()
                                }
                            }
                        }
                        "ne://go_kefu_h5"//客服h5
                        -> {
                            MLog.d("openNativeView：客服h5")
                            // openKefu does not use its argument, so null is enough.
                            openKefu(null)
                        }
                        else -> {
                            MLog.e("！！！非预定义case：$url")
                        }
                    }
                    NativeCallJs.G1710.callSuccess(JSConstant.OPENNATIVEVIEWCALLBACK)
                } catch (e: Exception) {
                    e.printStackTrace()
                    NativeCallJs.G1710.callError(JSConstant.OPENNATIVEVIEWCALLBACK)
                }
            }
        }

        /**
         * 打开h5的web页面
         */
        fun openWebView(jsonDataParams: String) {
            // Sends OPENWEBVIEWCALLBACK success after starting the browser, or error if parsing or
            // start throws.
            MLog.d(TAG, "openWebView：打开h5页面=$jsonDataParams")
            val currentActivity = BaseApp.topActivity ?: return
            currentActivity.runOnUiThread {
                try {
                    val jsonObject = JSONObject(jsonDataParams)
                    val url = jsonObject.optString("url")
                    // A missing or blank "url" returns without any callback, so JS hears neither
                    // success nor error.
                    if (url == null || url.isBlank()) {
                        return@runOnUiThread
                    }
                    /**0或空：展示导航条；1：不展示导航条*/
                    val hideNavBar = jsonObject.optInt("hideNavBar")
                    // Only the value 1 hides the bar. Any other number, such as 2, behaves like 0.
                    BrowserActivity.start(BaseApp.topActivity, url, hideNavBar == 1)
                    NativeCallJs.G1710.callSuccess(JSConstant.OPENWEBVIEWCALLBACK)
                } catch (e: Exception) {
                    e.printStackTrace()
                    NativeCallJs.G1710.callError(JSConstant.OPENWEBVIEWCALLBACK)
                }
            }
        }

        /**
         * Encrypts the "data" string with a fixed public key via RSAUtils and returns it
         * Base64-encoded to COCOSRSACALLBACK.
         */
        fun rsaService(jsonDataParams: String) {
            BaseApp.topActivity?.let { currentActivity ->
                currentActivity.runOnUiThread {
                    MLog.d(TAG, "cocos获取校验字符")
                    // Stays "" when anything fails. The callback below still runs, so JS receives
                    // an empty string as the failure signal.
                    var encodedData = ""
                    try {
                        val jsonObject = JSONObject(jsonDataParams)
                        val content = jsonObject.getString("data")
                        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves
                        // out line breaks, so the result fits into a single JS string. Kotlin's
                        // toByteArray encodes the content as UTF-8.
                        encodedData = Base64.encodeToString(
                            RSAUtils.encryptByPublicKey(
                                content.toByteArray(),
                                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMQAooIXEH1Ot3XjE6CHRrsr0xUg068Bpu1kg3YhaHmrPXa4y+TR8c9he72KZeccDwxhb2nsm+HF5rnXv0omPkkCAwEAAQ=="
                            ), Base64.URL_SAFE or Base64.NO_WRAP
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    NativeCallJs.G1710.callJsFunction(JSConstant.COCOSRSACALLBACK, encodedData)
                }
            }
        }

        /**
         * Same action as the G5 GAME_LOAD_OVER branch, but it runs on the calling thread and needs
         * no top activity. A missing "hotUpdateTime" gives 0.
         */
        fun gameLoadOver(jsonDataParams: String) {
            MLog.d(TAG, "游戏加载完成：$jsonDataParams")
            try {
                val jsonObject = JSONObject(jsonDataParams)
                val time = jsonObject.optInt("hotUpdateTime")
                GameHandler.instance.onGameLoadOverAndStart(time)
            } catch (e: Exception) {
                MLog.e("异常：${e.message}")
            }
        }

        /**
         * Posted to the UI thread of the top activity. In the G5 group jsGroup is null, so nothing
         * is shown.
         */
        fun showFullScreenAds(jsonDataParams: String) {
            MLog.d(TAG, "showFullScreenAds：$jsonDataParams")
            val currentActivity = BaseApp.topActivity ?: return
            currentActivity.let {
                it.runOnUiThread {
                    MLog.d(TAG, "playFullVideo 全屏激励视频广告：$jsonDataParams")
                    jsGroup?.showFullScreenAds(jsonDataParams)
                }
            }
        }

        /**
         * Unlike the other two ad calls, this one has no top-activity check and does not switch
         * threads, so jsGroup runs on whatever thread called it.
         */
        fun showScreenAds(jsonDataParams: String) {
            MLog.d(TAG, "showScreenAds 插屏广告：$jsonDataParams")
            jsGroup?.showScreenAds(jsonDataParams)
        }

        fun showVideoAD(jsonDataParams: String) {
            MLog.d(TAG, "showVideoAD：$jsonDataParams")
            val currentActivity = BaseApp.topActivity ?: return
            currentActivity.runOnUiThread {
                MLog.d(TAG, "${GroupUtils.group()}-激励视频广告：$jsonDataParams")
                jsGroup?.showVideoAD(jsonDataParams)
            }
        }

        /**
         * Only the exact text "true" turns the icon on. Because getString turns a JSON boolean
         * into text, {"isShow":true} also counts. If "isShow" is missing, getString throws, and
         * both the field and MStore keep their old value.
         */
        fun isShowIcon(jsonDataParams: String) {
            MLog.d(TAG, "录屏-是否显示icon, $jsonDataParams")
            try {
                val jsonObject = JSONObject(jsonDataParams)
                val isShow = jsonObject.getString("isShow")
                isShowIcon = "true" == isShow
                MStore.putBoolean("isShowIcon", isShowIcon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun clipVideo() {
            MLog.d(TAG, "录屏-假下载")
            val currentActivity = BaseApp.topActivity ?: return
            // Needs a top activity to start ClipVideoActivity. Otherwise nothing happens.
            ClipVideoActivity.start(currentActivity)
        }

        fun openCashList(jsonDataParams: String) {
            MLog.d(TAG, "录屏-假提现, $jsonDataParams")
            val currentActivity = BaseApp.topActivity ?: return
            // The raw JSON text is handed to CashResultActivity unparsed, and that activity reads
            // the values itself.
            CashResultActivity.start(currentActivity, jsonDataParams)
        }

        fun loginWeChat() {
            MLog.d(TAG, "loginWeChat：微信登录")
            BaseApp.topActivity?.let {
                it.runOnUiThread {
                    try {
                        BaseApp.appFunc.openLoginActivity(it)
                        // Success is reported once the login screen is started, not when login
                        // completes. Error is sent only if starting it throws.
                        NativeCallJs.G1710.callSuccess(JSConstant.WECHARTLOGINCALLBACK)
                    } catch (e: Exception) {
                        NativeCallJs.G1710.callError(JSConstant.WECHARTLOGINCALLBACK)
                    }
                }
            }
        }

        /**
         * 通用方法，函数名称为function,参数名称为parameter
         */
        fun businessMethod(jsonDataParams: String) {
            MLog.d(TAG, "businessMethod：$jsonDataParams")
            BaseApp.topActivity?.let { currentActivity ->
                currentActivity.runOnUiThread {
                    try {
                        val jsonObject = JSONObject(jsonDataParams)
                        val function = jsonObject.optString("function")
                        // getJSONObject throws when "parameter" is missing, so even actions that
                        // need no values must send an object such as {}. The exception is then
                        // only printed.
                        val parameter = jsonObject.getJSONObject("parameter")
                        // An empty or missing "function" is ignored without a log.
                        if (!TextUtils.isEmpty(function)) {
                            manageFunction(function, parameter)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Names not listed here are ignored.
         */
        private fun manageFunction(function: String?, parameter: JSONObject?) {
            when (function) {
                "showToast" -> MToast.show(parameter?.optString("content") ?: "")
                "showToastObject" -> showToast(parameter)

                "vibrate" -> {
                    // optInt gives 0 for missing keys, and duration must be above 0 to vibrate.
                    // When duration is non-null, parameter was non-null, so amplitude is non-null
                    // too.
                    val duration = parameter?.optInt("duration")
                    val amplitude = parameter?.optInt("amplitude")
                    // For example, duration 500 with amplitude 100 becomes {"duration": 0.5,
                    // "amplitude": 100} in G7, and {"duration": [500], "amplitude": [100]}
                    // elsewhere.
                    if (duration != null && duration > 0) {
                        // G7's deviceVibrate reads a single duration in seconds, the others arrays
                        // in milliseconds.
                        val jsonStr = if (GroupUtils.isG7()) "{\"duration\": ${duration / 1000.0}, \"amplitude\": $amplitude}"
                        else "{\"duration\": [$duration], \"amplitude\": [$amplitude]}"
                        deviceVibrate(jsonStr)
                    }
                }

                "cosFailData" -> {
                    // Forwards "ex" and "eMsg" to AdSDK.cosFailData. With a null parameter both
                    // arguments are null.
                    AdSDK.cosFailData(parameter?.optString("ex"), parameter?.optString("eMsg"))
                }
            }
        }

        /**
         * Builds a custom toast from "content", with optional "title", text color and colored
         * "styles" ranges. Any Throwable, including a color that Color.parseColor rejects, is
         * reported as a stat instead of crashing.
         */
        fun showToast(parameter: JSONObject?) {
            MLog.d(TAG, "showToast：$parameter")
            try {
                val content = parameter?.optString("content")
                // "#ffffff" is used when the "color" key or parameter itself is missing.
                val color = parameter?.optString("color", "#ffffff") ?: "#ffffff"
                val title = parameter?.optString("title")
                val styles = parameter?.optJSONArray("styles")
                val baseDesc = HSpannable.with(content)
                // All view building and display happen inside styles?.let, so a parameter without
                // a "styles" array shows no toast at all.
                styles?.let {
                    val length = it.length()
                    for (i in 0 until length) {
                        val item = it.getJSONObject(i)
                        // Each style colors the characters from start up to end. For example,
                        // content "Win 5 coins" with {"start":4,"end":5,"color":"#ff0000"} paints
                        // only the "5" red.
                        val start = item.optInt("start")
                        val end = item.optInt("end")
                        // This color shadows the outer one only inside the loop. The text color
                        // set below still uses the outer "color" value.
                        val color = item.optString("color")
                        baseDesc.color(Color.parseColor(color), start, end)
                    }
                    val inflate =
                        LayoutInflater.from(BaseApp.instance).inflate(R.layout.toast_view, null)
                    val tvTitleToast = inflate.findViewById<TextView>(R.id.tv_title_toast)
                    val tvContent = inflate.findViewById<TextView>(R.id.tv_content)
                    // A blank or missing title leaves the title view as inflated from the layout.
                    if (!title.isNullOrBlank()) {
                        Ui.show(tvTitleToast)
                        tvTitleToast.text = title
                    }

                    tvContent.setTextColor(Color.parseColor(color))
                    tvContent.text = baseDesc.toSpannable()
                    MToast.showView(inflate)
                }
            } catch (e: Throwable) {
                MStatNew.hitJsFunction("showToast异常 Throwable：${e.message}")
            }
        }

        /**
         * Copies the cached QQ group number to the clipboard, then reuses openNativeView's
         * joinQQGroup branch. That branch also sends OPENNATIVEVIEWCALLBACK success to JS.
         */
        fun openChat() {
            BaseApp.topActivity?.run {
                MTool.copy(AppCache.Group.data.qq)
                val callJsonData = "{\"url\": \"ne://joinQQGroup\"}"
                openNativeView(callJsonData)
            }
        }

        /**
         * The argument is unused. The support page address comes from MUrlGet.keFuUrl.
         */
        fun openKefu(jsonDataParams: String?) {
            BaseApp.topActivity?.let {
                it.runOnUiThread {
                    MStatNew.hitJsFunction("openKefu[客服]")
                    MLog.d(TAG, "openKefu[客服]")
                    BrowserActivity.start(it, MUrlGet.keFuUrl())
                }
            }
        }

        fun openAbout() {
            BaseApp.topActivity?.let {
                it.runOnUiThread {
                    MLog.d(TAG, "openAbout[打开关于页]")
                    AboutActivity.start(it)
                }
            }
        }

        /**
         * Sends the unregister request with UnRegistCallback, with no top-activity check and no
         * thread switch.
         */
        fun unRegist() {
            MStatNew.hitJsFunction("unRegist[注销账户")
            MNet.unregister(UnRegistCallback())
        }
    }

    /**
     * 复制方法回调
     */
    fun copyText(jsonObject: JSONObject?) {
        try {
            MLog.d(TAG, "copyText[复制]：$jsonObject")
            if (jsonObject != null) {
                val content = jsonObject.optString("content")
                if (content.isBlank()) {
                    return
                }
                MTool.copy(content)
                MToast.show("已复制到剪切板")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设备震动
     */
    fun deviceVibrate(jsonDataParams: String) {
        MLog.d(TAG, "deviceVibrate[震动]：$jsonDataParams")
        val currentActivity = BaseApp.topActivity ?: return
        currentActivity.let {
            val jsonObject = JSONObject(jsonDataParams)
            val duration: LongArray
            val amplitude: IntArray
            if (GroupUtils.isG7()) {
                // In the G7 group "duration" is a single number in seconds and "amplitude" a
                // single int, so each array holds one entry. For example, 0.15 becomes 150 ms
                // (0.15 × 1000).
                duration = longArrayOf((jsonObject.getDouble("duration") * 1000).toLong())
                amplitude = intArrayOf(jsonObject.getInt("amplitude"))
            } else {
                // Outside G7 both keys must be arrays. Each is copied element by element into its
                // own array, and their lengths are not compared.
                val durationArray = jsonObject.getJSONArray("duration")
                val amplitudeArray = jsonObject.getJSONArray("amplitude")
                duration = LongArray(durationArray.length())
                for (i in duration.indices) {
                    duration[i] = durationArray.getLong(i)
                }
                amplitude = IntArray(amplitudeArray.length())
                for (i in amplitude.indices) {
                    amplitude[i] = amplitudeArray.getInt(i)
                }
            }
            // DeviceVibrateCallback receives the original JSON text alongside the parsed pattern.
            MTool.vibratePhone(
                currentActivity,
                duration,
                amplitude,
                DeviceVibrateCallback(jsonDataParams)
            )
        }
    }


    /**
     * Clears the cached user through AppCache.User.logout before finishing the top activity. With
     * no top activity neither step runs, and only the stat is recorded.
     */
    fun logoutApp() {
        MStatNew.hitJsFunction("logoutApp[退出账户")
        val currentActivity = BaseApp.topActivity
        if (currentActivity != null) {
            AppCache.User.logout()
            currentActivity.finish()
        }
    }

    fun openAgreement() {
        BaseApp.topActivity?.let {
            it.runOnUiThread {
                MLog.d(TAG, "openAgreement[打开用户协议]")
                BrowserActivity.start(it, MUrlGet.userAgreementUrl())
            }
        }
    }

    fun openPrivacy() {
        BaseApp.topActivity?.let {
            it.runOnUiThread {
                MLog.d(TAG, "openPrivacy[打开隐私政策]")
                BrowserActivity.start(it, MUrlGet.userPrivacyUrl())
            }
        }
    }

    /**
     * Shows ReLoginDialog on the top activity with ReLoginListener handling its result. Used by
     * the G5 TOKEN_EXPIRED branch.
     */
    fun reLoginDialog() {
        BaseApp.topActivity?.let {
            it.runOnUiThread {
                ReLoginDialog(it).setListener(ReLoginListener()).show()
            }
        }
    }
}
