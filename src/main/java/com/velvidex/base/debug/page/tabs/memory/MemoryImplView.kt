/*
 * Builds the memory tab from two sources, each read once per build: the JVM Runtime for this app's
 * heap and ActivityManager.MemoryInfo for the device. Every byte count is printed through
 * DeviceUtil.mb with one decimal.
 */
package com.velvidex.base.debug.page.tabs.memory

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.view.View
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.debug.page.addRow
import com.velvidex.base.debug.page.scrollList
import com.velvidex.base.debug.util.DeviceUtil.mb
import java.lang.ref.WeakReference

/**
 * 内存: the app's heap (Runtime) and the device's memory (ActivityManager).
 */
class MemoryImplView(private val weakActivity: WeakReference<Activity>) {

    fun getBaseView(): View {
        val context = weakActivity.get() ?: BaseApp.instance
        val (scroll, list) = scrollList(context)
        val runtime = Runtime.getRuntime()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getMemoryInfo fills the passed object in place; also hands that filled object on.
        val info = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
        list.addRow("应用内存", true)
        // Used heap is allocated minus free; e.g. a 64MB total with 24MB free shows 40.0MB.
        list.addRow("已用：${mb(runtime.totalMemory() - runtime.freeMemory())}")
        list.addRow("已分配：${mb(runtime.totalMemory())}")
        list.addRow("空闲：${mb(runtime.freeMemory())}")
        list.addRow("上限：${mb(runtime.maxMemory())}")
        // memoryClass is already in megabytes, so it is printed as is rather than passed through
        // mb.
        list.addRow("memoryClass：${am.memoryClass}MB")
        list.addRow("系统内存", true)
        list.addRow("总内存：${mb(info.totalMem)}")
        list.addRow("可用：${mb(info.availMem)}")
        list.addRow("低内存阈值：${mb(info.threshold)}")
        list.addRow("低内存：${info.lowMemory}")
        return scroll
    }
}
