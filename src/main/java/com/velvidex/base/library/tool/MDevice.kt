/*
 * Gives device identifier strings; each getter returns a non-null String, empty when no value is
 * available.
 */
package com.velvidex.base.library.tool

import android.provider.Settings
import com.velvidex.base.business.base.BaseApp

object MDevice {

    /**
     * 设备的 OAID（匿名广告标识）。本包没有 OAID 的提供方（MSA SDK），设备给不出时为空串。
     */
    val oaid: String
        get() = ""

    /** Settings.Secure.ANDROID_ID，取不到时为空串。 */
    fun getAndroidId(): String =
        Settings.Secure.getString(BaseApp.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
