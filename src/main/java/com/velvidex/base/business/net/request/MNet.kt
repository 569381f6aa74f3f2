/*
 * Each call starts its own thread, with no queue and no cancel, and the callback fires once on the
 * main looper. A reply with a nonzero code reaches onError with that code and message. A non-200
 * status, a body that is not JSON or a connection error reaches onError with -1 and the default
 * message.
 */
package com.velvidex.base.business.net.request

import android.os.Handler
import android.os.Looper
import com.velvidex.b.base.MParams
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.library.tool.log.MLog
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * 与服务端通信：表单 POST（公共参数 + 接口参数），应答 {"code":0,"message":..,"data":{..}}，
 * 在后台线程请求，在主线程回调。
 */
object MNet {
    private const val TAG = "MNet"
    private const val TIMEOUT_MS = 15_000

    /** 登录：code 为微信授权码，null 为游客登录 */
    fun login(code: String?, callback: BaseDataCallback<JSONObject>) {
        val params = if (code == null) mapOf("anonymous" to "true") else mapOf("code" to code, "anonymous" to "false")
        post(NetHost.hostUser() + NetHost.getServerPrefix() + "/user/login", params, callback)
    }

    /** 观看视频上报，sign 见 SignUtils.getCommonSign */
    fun reportLookVideo(sign: String, map: Map<String, Any>, callback: BaseDataCallback<Any>) {
        // Map plus a pair replaces an existing key, so this sign overrides any sign entry already
        // in map.
        post(NetHost.hostBpApi() + NetHost.getServerPrefix() + "/video/look/report", map + ("sign" to sign), callback)
    }

    /** 注销账户 */
    fun unregister(callback: BaseDataCallback<Any>) {
        post(NetHost.hostUser() + NetHost.getServerPrefix() + "/user/unregister", emptyMap(), callback)
    }

    private fun <T> post(url: String, own: Map<String, Any?>, callback: BaseDataCallback<T>) {
        // 公共参数在调用线程取（读 MStore、WebView UA），网络在后台线程
        val params = LinkedHashMap<String, String>()
        // The call's own params are added after the defaults, so a key present in both is sent
        // with the call's value; null values are skipped rather than sent as the text null.
        val defaults = MParams.with().putDefault().params
        defaults.keys().forEach { params[it] = defaults.optString(it) }
        own.forEach { (k, v) -> if (v != null) params[k] = v.toString() }
        // LinkedHashMap keeps insertion order, so defaults come first; each part is URL-encoded,
        // so a value "x y" under key b becomes b=x+y.
        val body = params.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }

        thread(name = "MNet") {
            var code = -1
            var msg = "网络异常，请稍后重试"
            var data: JSONObject? = null
            try {
                val json = JSONObject(request(url, body))
                code = json.optInt("code", -1)
                msg = json.optString("message")
                // A code-0 reply with no data object, or with data that is not an object, still
                // succeeds with an empty JSONObject, so onCallback never gets null.
                if (code == 0) data = json.optJSONObject("data") ?: JSONObject()
                else MLog.e(TAG, "$url 失败：$code $msg")
            } catch (e: Exception) {
                MLog.e(TAG, "$url 异常：$e")
            }
            val answerData = data
            val answerCode = code
            val answerMsg = msg
            Handler(Looper.getMainLooper()).post {
                // data is a JSONObject cast to T without a check, so callbacks declared with Any,
                // as in reportLookVideo and unregister, receive that JSONObject.
                @Suppress("UNCHECKED_CAST")
                if (answerData != null) callback.onCallback(answerData as T) else callback.onError(answerCode, answerMsg)
            }
        }
    }

    private fun request(url: String, body: String): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Any status other than 200, including other 2xx codes, throws here and so takes the
            // code -1 path.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP ${conn.responseCode}")
            }
            return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
