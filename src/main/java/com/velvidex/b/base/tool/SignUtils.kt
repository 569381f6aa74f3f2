package com.velvidex.b.base.tool

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import java.security.MessageDigest

object SignUtils {
    /** Lowercase hex MD5 of "value|appId|accessKey" (the server checks exactly this). */
    fun getCommonSign(value: String): String {
        val text = "$value|${BaseApp.appInfo.appId()}|${AppCache.User.accesskey}"
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
