/*
 * Shows the real-name notice at most once, guarded by a flag kept in MStore.
 */
package com.velvidex.b.base.tool

import android.app.Activity
import android.app.AlertDialog
import com.velvidex.b.base.R
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore

object RealNameUtils {
    /** Shows the real-name notice once per install. */
    fun showRealNameDialog(activity: Activity) {
        if (activity.isFinishing || MStore.getBoolean(MStoreKey.KEY_HAS_SHOW_REAL_NAME_TOAST)) return
        // The flag is set before the dialog shows, so the notice counts as shown however it is
        // closed; a finishing activity returns early without setting it.
        MStore.putBoolean(MStoreKey.KEY_HAS_SHOW_REAL_NAME_TOAST, true)
        AlertDialog.Builder(activity)
            .setTitle(R.string.game_real_name_title)
            .setMessage(R.string.game_real_name_content)
            .setPositiveButton(R.string.game_known, null)
            .show()
    }
}
