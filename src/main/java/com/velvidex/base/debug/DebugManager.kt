/*
 * init builds a round 56dp "DEBUG" button inside a wrap-content FrameLayout placed at the end edge
 * and centred vertically. A tap opens a new DebugTabPage over BaseApp.topActivity, after
 * dismissing the previous one, and release detaches both views.
 */
package com.velvidex.base.debug

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference

/**
 * The floating "DEBUG" control; DebugPlugin adds its root view to the screen's content. A tap opens
 * DebugTabPage over the screen of the top activity.
 */
class DebugManager {
    private var rootView: FrameLayout? = null
    private var page: DebugTabPage? = null

    fun init(): DebugManager {
        val context = BaseApp.instance
        // Converts 56dp to pixels; for example, density 2.625 gives 147.
        val size = (56 * context.resources.displayMetrics.density).toInt()
        val control = TextView(context).apply {
            text = "DEBUG"
            textSize = 11f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#CC3F51B5"))
            }
            setOnClickListener { openPage() }
        }
        rootView = FrameLayout(context).apply {
            // This gravity takes effect only when the parent is a FrameLayout, such as
            // android.R.id.content.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
            addView(control, FrameLayout.LayoutParams(size, size))
        }
        return this
    }

    fun getRootView(): View? = rootView

    private fun openPage() {
        // With no top activity, the tap does nothing.
        val activity = BaseApp.topActivity ?: return
        MLog.d("DebugManager", "打开调试面板：${activity::class.simpleName}")
        // Only one page exists at a time: the old one is removed before the new one shows.
        page?.dismiss()
        page = DebugTabPage(WeakReference(activity)).also { it.show() }
    }

    /**
     * Removes the control and the page from the screen.
     */
    fun release() {
        page?.dismiss()
        page = null
        rootView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        rootView = null
    }
}
