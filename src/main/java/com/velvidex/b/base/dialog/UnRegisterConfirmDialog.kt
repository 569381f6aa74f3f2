/*
 * Confirm dialog for unregistering the account, built on the shared confirm layout: cancel just
 * dismisses it, while the confirm button dismisses it and then calls the listener's onConfirm.
 * Unlike ReLoginDialog it stays cancelable, so back closes it without calling the listener.
 */
package com.velvidex.b.base.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import com.velvidex.b.base.R

/** Asks before the account is unregistered. */
class UnRegisterConfirmDialog(activity: Activity) : Dialog(activity) {

    fun interface Listener {
        fun onConfirm()
    }

    private var listener: Listener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.game_dialog_confirm)
        findViewById<TextView>(R.id.tv_dialog_title).setText(R.string.game_unregister_title)
        findViewById<TextView>(R.id.tv_dialog_content).setText(R.string.game_unregister_content)
        findViewById<TextView>(R.id.btn_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btn_dialog_ok).run {
            setText(R.string.game_unregister_button)
            setOnClickListener {
                dismiss()
                listener?.onConfirm()
            }
        }
    }

    /**
     * Returns the dialog so the call can be chained, e.g. with show().
     */
    fun setListener(listener: Listener): UnRegisterConfirmDialog {
        this.listener = listener
        return this
    }
}
