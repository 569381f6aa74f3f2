/*
 * Monotonic clock for measuring durations, unaffected by changes to the wall-clock time.
 */
package com.velvidex.base.library.tool

import android.os.SystemClock

object MTime {
    /** 开机以来的毫秒数（含休眠），用来计算时长。 */
    val elapsedRealtime: Long
        get() = SystemClock.elapsedRealtime()
}
