/*
 * Builds the debug tab as a scroll list with one result row and action buttons above it. Each
 * button runs its lambda on click, writes the returned text into that row and shows it as a toast.
 * Buttons are inserted at index 0, so each new one lands above the earlier ones and the result row
 * stays last.
 */
package com.velvidex.base.debug.page.tabs.debug

import android.app.Activity
import android.view.View
import android.widget.Button
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.debug.page.addRow
import com.velvidex.base.debug.page.scrollList
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.MToast
import java.lang.ref.WeakReference

/**
 * 调试: a few actions, each showing its result in the row below the buttons.
 */
class DebugImplView(private val weakActivity: WeakReference<Activity>) {

    fun getBaseView(): View {
        // Falls back to the application context when the activity has been collected, so the view
        // can still be built.
        val (scroll, list) = scrollList(weakActivity.get() ?: BaseApp.instance)
        val result = list.addRow("")
        fun action(name: String, run: () -> String) = list.addView(Button(list.context).apply {
            text = name
            isAllCaps = false
            setOnClickListener {
                val text = run()
                result.text = text
                MToast.show(text)
            }
        }, 0)
        // Because of the index-0 insert these appear bottom-up: 顶部页面 on top, then 复制userId, then
        // 复制oaid, with the result row under them.
        action("复制oaid") { MTool.copy(MDevice.oaid); "已复制oaid：${MDevice.oaid}" }
        action("复制userId") { MTool.copy(AppCache.User.userId); "已复制userId：${AppCache.User.userId}" }
        action("顶部页面") { "顶部页面：${BaseApp.topActivity?.javaClass?.name}" }
        return scroll
    }
}
