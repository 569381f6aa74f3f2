/*
 * Toggles FLAG_SECURE on an activity's window from AppCache.Lock's state, and exposes a stored
 * force-exit flag.
 */
package com.velvidex.base.business.base.screenrecord

import android.app.Activity
import android.view.WindowManager
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

/**
 * 防录屏：锁机状态下禁止截屏与录屏。
 */
object ScreenRecordConfront {
    private const val TAG = "ScreenRecordConfront"

    /** 录屏被检测到后强制退出过应用 */
    private const val KEY_FORCE_EXIT_APP = "key_force_exit_app"

    /** 锁机时给窗口加 FLAG_SECURE，否则去掉 */
    fun setWeatherRecordScreen(activity: Activity) {
        // The flag applies to this one window, so each activity needs its own call, and a later
        // change of lock state needs a new call.
        if (AppCache.Lock.isLock()) {
            MLog.d(TAG, "锁机状态，禁止录屏")
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun hasForceExitApp(): Boolean = MStore.getBoolean(KEY_FORCE_EXIT_APP)
}
