/*
 * Builds the settings tab: three switches and three text fields, each bound to an MStoreKey and
 * written to MStore on every change, and a button that tears down the debug plugin and removes its
 * panel view. A switch starts from the stored value, or from its default when nothing is stored. A
 * field starts from the value passed in, and the header row asks for a restart after changes.
 */
package com.velvidex.base.debug.page.tabs.setting

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.DebugBasePage
import com.velvidex.base.debug.page.addRow
import com.velvidex.base.debug.page.scrollList
import com.velvidex.base.library.tool.MStore
import java.lang.ref.WeakReference

/**
 * 设置: the MStoreKey switches and values that the app reads, stored with MStore on each change
 * (each view's tag is its key); and a button that closes the debug panel.
 */
class SettingImplView(
    private val weakActivity: WeakReference<Activity>,
    private val rootContentView: ViewGroup?
) {

    fun getBaseView(): View {
        val (scroll, list) = scrollList(weakActivity.get() ?: BaseApp.instance)
        list.addRow("修改后重启应用生效", true)
        // When nothing is stored, the network switch starts on in debug builds and off otherwise.
        list.switch("网络开关（测试服）", MStoreKey.KEY_NET_SWITCH, BaseApp.isDebug)
        list.switch("日志开关", MStoreKey.KEY_LOG_SWITCH, false)
        list.switch("显示调试入口", MStoreKey.KEY_SHOW_DEBUG_VIEW, false)
        // The channel field starts from the stored value only, so it stays empty until set. The
        // label shows the manifest channel that applies while it is empty.
        list.edit("渠道（空为清单渠道：${BaseApp.appInfo.channel()}）", MStoreKey.KEY_CHANNEL_SET,
            MStore.getString(MStoreKey.KEY_CHANNEL_SET, "").orEmpty(), false)
        list.edit("版本名称", MStoreKey.KEY_APP_VERSION_NAME, BaseApp.appInfo.appVersion(), false)
        list.edit("版本号", MStoreKey.KEY_APP_VERSION_CODE, BaseApp.appInfo.appVersionCode().toString(), true)
        list.addView(Button(list.context).apply {
            text = "关闭调试面板"
            setOnClickListener {
                DebugPlugin.instance.destroyDebugPlugin()
                // Looks the panel up by DebugBasePage.TAG under rootContentView and removes it if
                // found. With a null root or no tagged view, nothing is removed.
                rootContentView?.run { findViewWithTag<View>(DebugBasePage.TAG)?.let { removeView(it) } }
            }
        })
        return scroll
    }

    private fun LinearLayout.switch(label: String, key: String, def: Boolean) = addView(Switch(context).apply {
        text = "$label $key"
        tag = key
        isChecked = MStore.getBoolean(key, def)
        // Writes on every toggle, not when the tab is left.
        setOnCheckedChangeListener { _, checked -> MStore.putBoolean(key, checked) }
    })

    private fun LinearLayout.edit(label: String, key: String, value: String, number: Boolean) {
        addRow("$label $key")
        addView(EditText(context).apply {
            tag = key
            setText(value)
            if (number) inputType = InputType.TYPE_CLASS_NUMBER
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A blank field removes the key, so readers fall back to their defaults. A
                    // numeric field that does not parse as Int (e.g. eleven digits) writes nothing
                    // and leaves the last stored number.
                    val text = s?.toString().orEmpty().trim()
                    when {
                        text.isEmpty() -> MStore.remove(key)
                        number -> text.toIntOrNull()?.let { MStore.putInt(key, it) }
                        else -> MStore.putString(key, text)
                    }
                }
            })
        })
    }
}
