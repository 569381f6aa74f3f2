/*
 * Supplies the debug panel's five tabs, each pairing a title with the root view that its tab class
 * builds from the weak activity reference.
 */
package com.velvidex.base.debug

import android.app.Activity
import com.velvidex.base.debug.page.DebugBasePage
import com.velvidex.base.debug.page.base.PageData
import com.velvidex.base.debug.page.tabs.debug.DebugImplView
import com.velvidex.base.debug.page.tabs.info.InfoImplView
import com.velvidex.base.debug.page.tabs.log.LogImplView
import com.velvidex.base.debug.page.tabs.memory.MemoryImplView
import com.velvidex.base.debug.page.tabs.setting.SettingImplView
import java.lang.ref.WeakReference

class DebugTabPage(
    weakActivity: WeakReference<Activity>
) : DebugBasePage(weakActivity) {

    /**
     * Builds new tab views on each call. The third value for each tab runs from 10 to 50 in
     * ascending order, and only the settings tab also receives rootContentView.
     */
    override fun getTabData() = arrayListOf<PageData>().apply {
        add(PageData("调试", DebugImplView(weakActivity).getBaseView(), 10))
        add(PageData("信息", InfoImplView(weakActivity).getBaseView(), 21))
        add(PageData("日志", LogImplView(weakActivity).getBaseView(), 30))
        add(PageData("内存", MemoryImplView(weakActivity).getBaseView(), 40))
        add(PageData("设置", SettingImplView(weakActivity, rootContentView).getBaseView(), 50))
    }
}
