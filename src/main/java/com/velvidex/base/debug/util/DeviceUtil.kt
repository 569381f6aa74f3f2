package com.velvidex.base.debug.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MWebView

/**
 * The device rows of the debug info tab. Each value is read anew on every access.
 */
object DeviceUtil {

    val manufacturer: String get() = Build.MANUFACTURER

    val brandModel: String get() = "${Build.BRAND} ${Build.MODEL}"

    val screenSize: String
        get() = BaseApp.instance.resources.displayMetrics.let {
            "${it.widthPixels}x${it.heightPixels} (${it.densityDpi}dpi)"
        }

    val OS: String get() = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    val cpuArch: String get() = Build.SUPPORTED_ABIS.joinToString()

    /** Free / total of the data partition. */
    val storageInfo: String
        get() = runCatching {
            val stat = StatFs(Environment.getDataDirectory().path)
            "${mb(stat.availableBytes)} / ${mb(stat.totalBytes)}"
        }.getOrDefault("未知")

    /** Used / max of this app's heap. */
    val JVMMemoryInfo: String
        get() = Runtime.getRuntime().let { "${mb(it.totalMemory() - it.freeMemory())} / ${mb(it.maxMemory())}" }

    /** Available / total of the device's memory. */
    val sysMemoryInfo: String
        get() {
            val info = ActivityManager.MemoryInfo()
            (BaseApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
            return "${mb(info.availMem)} / ${mb(info.totalMem)}"
        }

    /** Whether an http proxy is set, with its host and port. */
    val isWifiProxy: String
        get() {
            val host = System.getProperty("http.proxyHost")
            return if (host.isNullOrBlank()) "false" else "true ($host:${System.getProperty("http.proxyPort")})"
        }

    val webViewInfo: String get() = MWebView.ua()

    fun mb(bytes: Long) = String.format("%.1fMB", bytes / 1024f / 1024f)
}
