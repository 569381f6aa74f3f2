/*
 * Subclasses supply a layout id and two optional hooks; onCreate sets the layout, then applies the
 * status-bar settings through ImmersionBar.
 */
package com.velvidex.base.business.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ImmersionBar

/**
 * 设置布局并用 ImmersionBar 处理沉浸式状态栏。
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    /** 状态栏字体是否为深色 */
    open fun setStatusBarFontDark(): Boolean = true

    /** 顶部需要让出状态栏高度的 Toolbar，没有则为 null */
    open fun setImmersionToolbar(): Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // The layout is set first because setImmersionToolbar may look up its toolbar by id, as
        // BrowserActivity does.
        ImmersionBar.with(this)
            .statusBarDarkFont(setStatusBarFontDark())
            .titleBar(setImmersionToolbar())
            .init()
    }
}
