/*
 * Returns the WebView default user agent. If the WebView can't be queried, it falls back to the
 * http.agent system property, then to an empty string.
 */
package com.velvidex.base.library.tool

import android.webkit.WebSettings
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog

object MWebView {

    /** WebView 的默认 User-Agent；取不到时用系统的 http.agent。 */
    fun ua(): String = try {
        WebSettings.getDefaultUserAgent(BaseApp.instance)
    } catch (e: Exception) {
        MLog.e("MWebView", "获取UA失败：$e")
        System.getProperty("http.agent") ?: ""
    }
}
