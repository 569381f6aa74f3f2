/*
 * Caches battery level and temperature from ACTION_BATTERY_CHANGED. Registering applies the sticky
 * broadcast at once, and later broadcasts keep both fields current through update.
 */
package com.velvidex.base.library.tool.performance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.velvidex.base.library.tool.log.MLog

/** 电池状态：registerReceiver 之后跟随 ACTION_BATTERY_CHANGED 更新。 */
object MBattery {

    /** 电量百分比（0..100），未知时为 -1。 */
    var level: Int = -1
        private set

    /** 电池温度，单位 0.1 ℃（如 315 = 31.5 ℃），未知时为 0。 */
    var temperature: Int = 0
        private set

    /** 已注册接收器的 application context（同一个 context 只注册一次）。 */
    private var registeredWith: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = update(intent)
    }

    @Synchronized
    fun registerReceiver(context: Context) {
        val app = context.applicationContext ?: context
        // Compared by identity with the application context, so a second call for the same app is
        // skipped, while a different context registers again.
        if (registeredWith === app) return
        registeredWith = app
        try {
            // 电量广播是粘性的：注册时立即返回当前状态
            app.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { update(it) }
        } catch (e: Exception) {
            MLog.e("MBattery", "注册电量广播失败：$e")
        }
    }

    private fun update(intent: Intent) {
        val raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Scaled to a percentage with integer division; e.g. raw 45 of scale 50 gives 90. A
        // missing level or a non-positive scale gives -1.
        level = if (raw >= 0 && scale > 0) raw * 100 / scale else -1
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
    }
}
