/*
 * Checks whether WECHAT_PACKAGE is installed by asking PackageManager for its info.
 * NameNotFoundException means absent; any other exception propagates.
 */
package com.velvidex.base.library.tool

import android.app.Activity
import android.content.pm.PackageManager

object WechatInstallCheck {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** 微信是否已安装（Android 11+ 需要清单里 <queries> 声明 com.tencent.mm）。 */
    fun check(activity: Activity): Boolean = try {
        activity.packageManager.getPackageInfo(WECHAT_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
