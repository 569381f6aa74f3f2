/*
 * Reports an emulator if any one of six Build-field checks matches, and logs the verdict with the
 * package name; the context is used only for that log line.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.os.Build
import com.velvidex.base.library.tool.log.MLog

/** 模拟器检测（按 Build 信息判断）。 */
object MEmulator {

    fun check(context: Context): Boolean {
        val hints = listOf(
            Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown"),
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for"),
            Build.MANUFACTURER.contains("Genymotion"),
            Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"),
            Build.PRODUCT == "google_sdk" || Build.PRODUCT == "sdk" || Build.PRODUCT.startsWith("sdk_gphone"),
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"
        )
        // One matching hint is enough; the hints are not weighted or counted.
        val emulator = hints.any { it }
        MLog.d("MEmulator", "${context.packageName} 是否模拟器：$emulator")
        return emulator
    }
}
