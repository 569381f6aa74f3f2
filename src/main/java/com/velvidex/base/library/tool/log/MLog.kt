/*
 * Every d/i/e call is timestamped and appended to a shared in-memory buffer trimmed to the newest
 * 300 lines, whether or not logging is enabled. Only after that is the switch checked to decide
 * whether the message also goes to Logcat.
 */
package com.velvidex.base.library.tool.log

import android.util.Log
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志：开关打开时（debug 包或 KEY_LOG_SWITCH）写 Logcat；最近 300 行总是保留，供调试面板的日志页查看。
 * BaseApp 尚未初始化时也可调用（此时不写 Logcat）。
 */
object MLog {

    private const val TAG = "MLog"
    private const val MAX_LINES = 300

    private val lines = ArrayDeque<String>()
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    /** 最近的日志行（最多 300 行，最新的在最后）。 */
    val recentLines: List<String>
        get() = synchronized(lines) { lines.toList() }

    /**
     * Before BaseApp is initialised the property access throws, so logging counts as off instead
     * of crashing the caller.
     */
    fun isLogEnable(): Boolean = try {
        BaseApp.isDebug || MStore.getBoolean(MStoreKey.KEY_LOG_SWITCH)
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) = log(Log.DEBUG, tag, msg)

    fun i(msg: String) = i(TAG, msg)

    fun i(tag: String, msg: String) = log(Log.INFO, tag, msg)

    fun e(msg: String) = e(TAG, msg)

    fun e(tag: String, msg: String) = log(Log.ERROR, tag, msg)

    private fun log(priority: Int, tag: String, msg: String) {
        val level = when (priority) {
            Log.ERROR -> "E"
            Log.INFO -> "I"
            else -> "D"
        }
        synchronized(lines) {
            lines.addLast("${timeFormat.format(Date())} $level/$tag: $msg")
            // Each call adds one line, so at most one line is over the limit. Removing the single
            // oldest keeps the size at 300.
            if (lines.size > MAX_LINES) lines.removeFirst()
        }
        if (isLogEnable()) Log.println(priority, tag, msg)
    }
}
