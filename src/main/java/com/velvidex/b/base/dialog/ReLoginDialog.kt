/*
 * A dialog that can't be cancelled, telling the user the login has expired; the cancel button is
 * hidden, so the one button is the only way out. Pressing it dismisses the dialog and then hands
 * the activity to the listener.
 */
package com.velvidex.b.base.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import com.velvidex.b.base.R

/** "登录已失效" with one button that cannot be dismissed otherwise. */
class ReLoginDialog(private val activity: Activity) : Dialog(activity) {

    fun interface Listener {
        fun onReLogin(activity: Activity)
    }

    private var listener: Listener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.game_dialog_confirm)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_dialog_title).setText(R.string.game_relogin_title)
        findViewById<TextView>(R.id.tv_dialog_content).setText(R.string.game_relogin_content)
        findViewById<View>(R.id.btn_dialog_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.btn_dialog_ok).run {
            setText(R.string.game_relogin_button)
            setOnClickListener {
                // The dialog is dismissed before the listener runs, so it is gone before another
                // page opens; with no listener set, the tap only closes it.
                dismiss()
                listener?.onReLogin(activity)
            }
        }
    }

    fun setListener(listener: Listener): ReLoginDialog {
        this.listener = listener
        return this
    }
}
