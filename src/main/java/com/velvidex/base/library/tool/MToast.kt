/*
 * Shows short toasts on the main thread. The block runs directly when already on it and is posted
 * to a main-looper Handler otherwise; null or blank text shows nothing.
 */
package com.velvidex.base.library.tool

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.velvidex.base.business.base.BaseApp

/** 提示：任何线程都可调用，在主线程显示。 */
object MToast {

    fun show(text: String?) {
        if (text.isNullOrBlank()) return
        onMain { Toast.makeText(BaseApp.instance, text, Toast.LENGTH_SHORT).show() }
    }

    /** 以 view 为内容的 Toast（居中）。 */
    @Suppress("DEPRECATION")
    fun showView(view: View) {
        onMain {
            Toast(BaseApp.instance).apply {
                this.view = view
                duration = Toast.LENGTH_SHORT
                // Centered with no offset, while show keeps the system's default position.
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
