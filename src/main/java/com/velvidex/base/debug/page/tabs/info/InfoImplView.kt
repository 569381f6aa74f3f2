/*
 * Builds the info tab. It asks the debug config to refresh its common info, then for each of three
 * sections adds a bold title row followed by one key：value row per map entry.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.View
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.addRow
import com.velvidex.base.debug.page.scrollList
import java.lang.ref.WeakReference

/**
 * 信息: DebugConfig's app, ad and device rows, refilled each time the view is built.
 */
class InfoImplView(private val weakActivity: WeakReference<Activity>) {

    fun getBaseView(): View {
        val (scroll, list) = scrollList(weakActivity.get() ?: BaseApp.instance)
        val config = DebugPlugin.instance.config
        // Called before the three getters are read, so whatever it refreshes shows in this build
        // of the view.
        config.updateCommonInfo()
        listOf(
            "应用信息" to config.getAppInfoMap(),
            "广告信息" to config.getAdInfoMap(),
            "设备信息" to config.getDeviceInfoMap()
        ).forEach { (title, rows) ->
            list.addRow(title, true)
            rows.forEach { list.addRow("${it.key}：${it.value}") }
        }
        return scroll
    }
}
