/*
 * Builds a non-cancelable two-button AlertDialog and reports the choice through the listener set
 * by the chainable setListener; with no listener, the buttons just close the dialog.
 */
package com.velvidex.base.business.enter.after.login

import android.app.Activity
import android.app.AlertDialog

/**
 * 未勾选协议时登录：请用户同意《用户协议》与《隐私政策》，结果交给 listener（true = 同意）。
 */
class LoginHintDialog(private val activity: Activity) {

    private var listener: ((Boolean) -> Unit)? = null

    fun setListener(listener: (agreed: Boolean) -> Unit): LoginHintDialog {
        this.listener = listener
        return this
    }

    fun show() {
        // A finishing or destroyed activity skips the dialog, and the listener is then never
        // called.
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle("温馨提示")
            .setMessage("请阅读并同意《用户协议》和《隐私政策》后登录")
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> listener?.invoke(true) }
            .setNegativeButton("不同意") { _, _ -> listener?.invoke(false) }
            .show()
    }
}
