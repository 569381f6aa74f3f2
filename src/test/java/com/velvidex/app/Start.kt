/*
 * Resolves the launcher activity from the package's launch intent, drives it through setup and
 * drains the main looper. It then walks the decor view depth-first and prints each visible view
 * that has a label or a resource id, marking clickable ones.
 */
package com.velvidex.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.velvidex.TestEnv
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The start command (README): runs the app as the manifest declares it (its Application, then its
 * launcher activity) under Robolectric and prints what the screen shows. Excluded from `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        TestEnv.setUp()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // Runs tasks posted during creation so the printed tree includes their effects.
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${context.javaClass.name} / ${type.name} ==")
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        // A hidden or gone view ends this branch, so none of its children are printed even if they
        // are visible themselves.
        if (view.visibility != View.VISIBLE) return
        // Ids of 0 or below, such as View.NO_ID, are skipped; runCatching covers ids with no
        // resource entry.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // CheckBox is tested before TextView because it is a TextView subclass; in the other order
        // its checked state would never be printed.
        val label = when (view) {
            is CheckBox -> "[${if (view.isChecked) "x" else " "}] ${view.text}"
            is TextView -> view.text.toString()
            is ImageView -> "image ${view.contentDescription ?: ""}"
            else -> null
        }
        if (label != null || id != null) {
            val click = if (view.isClickable) " (tap)" else ""
            println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}: ${label ?: ""}$click")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
