/*
 * Checks, in order, that the activity is alive, that notifications are off and that the stored
 * asked flag is still clear. It then sets the flag and either asks for the runtime permission or
 * shows a dialog that opens the app's notification settings.
 */
package com.velvidex.base.business.notification

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

/**
 * 通知权限：通知被关闭时，只提醒一次（申请权限或提示去设置里打开）。
 */
object NotificationUtils {
    private const val TAG = "NotificationUtils"
    private const val KEY_NOTIFICATION_ASKED = "key_notification_asked"
    /**
     * requestPermissions delivers its result to the activity's onRequestPermissionsResult; nothing
     * in this object handles it.
     */
    private const val REQUEST_CODE = 1001

    fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) return
        if (MStore.getBoolean(KEY_NOTIFICATION_ASKED)) return
        // Set before either branch runs, so a denied permission or a cancelled dialog is never
        // offered again.
        MStore.putBoolean(KEY_NOTIFICATION_ASKED, true)

        // Below API 33, or when the permission is granted but notifications are still switched
        // off, a request cannot help, so the settings dialog is used instead.
        if (Build.VERSION.SDK_INT >= 33 &&
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            MLog.d(TAG, "申请通知权限")
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
            return
        }

        MLog.d(TAG, "通知已关闭，提示打开")
        AlertDialog.Builder(activity)
            .setTitle("开启通知")
            .setMessage("打开通知，及时获取奖励到账提醒")
            .setPositiveButton("去开启") { _, _ ->
                try {
                    activity.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    )
                } catch (e: Exception) {
                    MLog.e(TAG, "打开通知设置失败：$e")
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
