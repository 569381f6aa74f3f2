/*
 * Runs a self-repeating report on the main looper. Each run sends a stat with heap, native heap
 * and battery readings, then reposts itself 60 s later with no stop. The AtomicBoolean lets only
 * the first reportPeriodic call start the chain.
 */
package com.velvidex.base.library.tool.performance

import android.os.Debug
import android.os.Handler
import android.os.Looper
import com.velvidex.base.library.tool.stat.MStat
import java.util.concurrent.atomic.AtomicBoolean

/** APP 性能监控：定期把内存与电池情况作为埋点上报。 */
object MAppPerformance {

    private const val PERIOD_MS = 60_000L
    private const val MB = 1024 * 1024

    private val started = AtomicBoolean(false)
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val report = object : Runnable {
        override fun run() {
            val runtime = Runtime.getRuntime()
            MStat.hit("AppPerformance")
                .put("used_memory_mb", (runtime.totalMemory() - runtime.freeMemory()) / MB)
                .put("max_memory_mb", runtime.maxMemory() / MB)
                .put("native_heap_mb", Debug.getNativeHeapAllocatedSize() / MB)
                .put("battery_level", MBattery.level)
                .put("battery_temperature", MBattery.temperature / 10.0)
                .send()
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    /** 立即上报一次，之后每 60 秒一次；只启动一次，重复调用无效。 */
    fun reportPeriodic() {
        if (!started.compareAndSet(false, true)) return
        handler.post(report)
    }
}
