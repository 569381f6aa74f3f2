/*
 * Shows MLog's buffered lines as one small-text row, or a placeholder when the buffer is empty,
 * and scrolls to the bottom so the newest line is visible.
 */
package com.velvidex.base.debug.page.tabs.log

import android.app.Activity
import android.view.View
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.debug.page.addRow
import com.velvidex.base.debug.page.scrollList
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference

/**
 * 日志: MLog's recent lines, newest last.
 */
class LogImplView(private val weakActivity: WeakReference<Activity>) {

    fun getBaseView(): View {
        val (scroll, list) = scrollList(weakActivity.get() ?: BaseApp.instance)
        val lines = MLog.recentLines
        list.addRow(if (lines.isEmpty()) "暂无日志" else lines.joinToString("\n")).textSize = 11f
        // Posted because the row has not been laid out yet, and a scroll issued now would not
        // reach the end.
        scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
        return scroll
    }
}
