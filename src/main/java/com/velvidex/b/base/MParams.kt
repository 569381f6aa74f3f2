/*
 * Builds a request parameter JSON object through chained put calls that return the same MParams.
 * putDefault fills the common device, app, user, lock and environment fields. Start from
 * MParams.with(), add fields, then read params.
 */
package com.velvidex.b.base

import android.os.Build
import com.gyf.immersionbar.ImmersionBar
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MWebView
import org.json.JSONObject

class MParams {

    private val jsonObject: JSONObject = JSONObject()

    /**
     * Returns the internal object itself rather than a copy, so puts made after reading it still
     * show up in it.
     */
    val params: JSONObject
        get() = jsonObject

    private fun getTestEnv(): String {
        //当前G5 与 其他分流不同
        return if (GroupUtils.isG5()) "test" else "debug"
    }

    /**
     * Null values are skipped, so the key stays absent instead of being stored as JSON null. A
     * repeated key is overwritten by JSONObject.put, so the last value wins.
     */
    fun put(key: String, value: String?): MParams {
        if (value == null) {
            return this
        }
        jsonObject.put(key, value)
        return this
    }

    /**
     * Numbers go through the String overload, so 1 is sent as "1" and the receiver sees only
     * strings.
     */
    fun put(key: String, value: Int): MParams {
        return put(key, value.toString())
    }

    fun put(key: String, value: Long): MParams {
        return put(key, value.toString())
    }

    fun putDefault(): MParams {
        val user = AppCache.User
        val lock = AppCache.Lock
        // Nullable user fields such as accesskey and userId are dropped when null. env is
        // "production" unless NetHost.isOffline is set; in that case it is "test" for G5 and
        // "debug" otherwise.
        return this
            .put("isLock", if (lock.lockTwo) 1 else 0)// 是否锁机
            .put("locked", if (lock.lockTwo) 1 else 0)// 是否锁机

            .put("oaid", BaseApp.appInfo.oaid())
            .put("deviceId", BaseApp.appInfo.oaid())
            .put("androidId", BaseApp.appInfo.androidId())
            .put("os", "android")
            .put("osVersion", Build.VERSION.RELEASE)
            .put("brand", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("ua", MWebView.ua())
            .put("channel", BaseApp.appInfo.channel())
            .put("pkg", BaseApp.appInfo.applicationId())
            .put("pkgId", BaseApp.appInfo.pkgId())
            .put("appId", BaseApp.appInfo.appId())
            .put("channel", BaseApp.appInfo.channel())
            .put("appVersion", BaseApp.appInfo.appVersion())

            .put("accessKey", user.accesskey)
            .put("userId", user.userId)
            // 是否在审包渠道
            .put("isPassAndMarket", 1)

            .put("env", if (NetHost.isOffline) getTestEnv() else "production")
            .put("targetApi", Build.VERSION.SDK_INT)
            .put("statusHeight", ImmersionBar.getStatusBarHeight(BaseApp.instance))
            .put("isAnonymous", user.isAnonymous().toString())
    }

    companion object {

        @JvmStatic
        fun with(): MParams {
            return MParams()
        }
    }
}
