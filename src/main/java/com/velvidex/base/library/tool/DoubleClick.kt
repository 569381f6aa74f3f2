/*
 * Shared 500 ms tap debounce. A call 0 to 499 ms after the last accepted one is rejected without
 * moving the window; any other call is accepted and recorded. E.g. taps at 0, 300 and 600 ms
 * return false, true, false.
 */
package com.velvidex.base.library.tool

import android.os.SystemClock

/** 防重复点击。 */
object DoubleClick {

    private const val INTERVAL = 500L

    /** 上一次被接受的点击时间；null 表示还没有点击。 */
    private var lastClick: Long? = null

    /** 距上一次被接受的点击不足 500 ms 时返回 true（这次点击应丢弃）。 */
    @Synchronized
    fun doubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClick
        // 时钟倒退（如重启后）也按新点击处理
        if (last != null && now - last in 0 until INTERVAL) return true
        lastClick = now
        return false
    }
}
