/*
 * show rebuilds the page under android.R.id.content: one tab per PageData, a red close tab and a
 * content frame beneath, with the first tab selected. select recolours the tabs and moves the
 * chosen view into the frame. The file also holds layout helpers for tab content.
 */
package com.velvidex.base.debug.page

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

/**
 * A full-screen page over the activity's content: a tab row (one title per PageData, then "关闭")
 * and the selected tab's view. getTabData() is called on each show, so tabs are fresh each time.
 */
abstract class DebugBasePage(val weakActivity: WeakReference<Activity>) {

    companion object {
        /** Tag of the page's root view in rootContentView. */
        const val TAG = "debug_base_page"
    }

    /** The activity's android.R.id.content. */
    val rootContentView: ViewGroup?
        get() = weakActivity.get()?.findViewById(android.R.id.content)

    private var pageView: View? = null

    abstract fun getTabData(): ArrayList<PageData>

    fun show() {
        // If the activity has been collected, show does nothing.
        val root = rootContentView ?: return
        // Dismissing first means repeated show calls leave a single page.
        dismiss()
        val context = root.context
        val tabs = getTabData()
        val content = FrameLayout(context)
        val tabRow = LinearLayout(context)
        tabs.forEach { data ->
            TextView(context).apply {
                text = data.title
                // select compares this view id with PageData.id, so two entries with the same id
                // are highlighted together.
                id = data.id
                setPadding(dp(context, 14), dp(context, 10), dp(context, 14), dp(context, 10))
                setOnClickListener { select(tabRow, content, data) }
                tabRow.addView(this)
            }
        }
        tabRow.addView(TextView(context).apply {
            text = "关闭"
            setTextColor(Color.RED)
            setPadding(dp(context, 14), dp(context, 10), dp(context, 14), dp(context, 10))
            setOnClickListener { dismiss() }
        })
        val page = LinearLayout(context).apply {
            tag = TAG
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // Clickable, so touches on the page do not reach the activity's views beneath it.
            isClickable = true
            addView(HorizontalScrollView(context).apply { addView(tabRow) })
            // Height 0 with weight 1 makes the frame fill the space the tab row leaves; -1 is
            // MATCH_PARENT.
            addView(content, LinearLayout.LayoutParams(-1, 0, 1f))
        }
        root.addView(page, FrameLayout.LayoutParams(-1, -1))
        pageView = page
        // With no tabs, only the close tab and an empty frame are shown.
        tabs.firstOrNull()?.let { select(tabRow, content, it) }
    }

    private fun select(tabRow: LinearLayout, content: FrameLayout, data: PageData) {
        for (i in 0 until tabRow.childCount) {
            val tab = tabRow.getChildAt(i) as TextView
            // The close tab is recognised by its text and keeps its red colour; selecting id 3
            // turns that tab blue and every other tab dark gray.
            if (tab.text != "关闭") tab.setTextColor(if (tab.id == data.id) Color.BLUE else Color.DKGRAY)
        }
        // A view can have only one parent, so the chosen view is detached from any earlier page
        // before being added here.
        content.removeAllViews()
        (data.view.parent as? ViewGroup)?.removeView(data.view)
        content.addView(data.view, FrameLayout.LayoutParams(-1, -1))
    }

    fun dismiss() {
        // Calling it again, or before show, does nothing because pageView is null.
        pageView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        pageView = null
    }
}

/**
 * Truncates toward zero; for example, 14dp at density 2.75 is 38.5, which gives 38.
 */
internal fun dp(context: Context, value: Int) = (value * context.resources.displayMetrics.density).toInt()

/** A scrolling vertical list for a tab; add rows to the returned LinearLayout. */
internal fun scrollList(context: Context): Pair<ScrollView, LinearLayout> {
    val list = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 8))
    }
    // The list is the ScrollView's only child, since a ScrollView takes just one.
    return ScrollView(context).apply { addView(list) } to list
}

/** Adds one text row; a title row is bold and set apart. */
internal fun LinearLayout.addRow(text: String, title: Boolean = false): TextView = TextView(context).also {
    it.text = text
    if (title) {
        it.setTypeface(null, Typeface.BOLD)
        it.setPadding(0, dp(context, 10), 0, dp(context, 4))
    }
    addView(it)
}
