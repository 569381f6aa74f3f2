/*
 * Opens a QQ group in mobile QQ by firing a VIEW intent whose URI is a fixed prefix followed by
 * the group key. It returns true once an activity has started; otherwise it shows a toast and
 * returns false.
 */
package com.velvidex.b.base.tool

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

object QQUtils {
    private const val JOIN_URL =
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"

    /** Opens the QQ group of [key] in mobile QQ; tells the user when no QQ can handle it. */
    fun joinQQGroup(activity: Activity, key: String, qq: String): Boolean {
        MLog.d("QQUtils", "加QQ群：$qq")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(JOIN_URL + key))
        try {
            // Checking resolveActivity first means a device with no handler skips startActivity
            // and reaches the same toast as a thrown exception.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
                return true
            }
        } catch (e: Exception) {
            MLog.e("QQUtils", "加QQ群失败：$e")
        }
        MToast.show("未安装手机QQ或安装的版本不支持")
        return false
    }
}
