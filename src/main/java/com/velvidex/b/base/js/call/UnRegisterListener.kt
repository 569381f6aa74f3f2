package com.velvidex.b.base.js.call

import com.velvidex.b.base.dialog.UnRegisterConfirmDialog
import com.velvidex.base.business.net.request.MNet

/** The user confirmed: unregister on the server, UnRegistCallback does the rest. */
class UnRegisterListener : UnRegisterConfirmDialog.Listener {
    override fun onConfirm() {
        MNet.unregister(UnRegistCallback())
    }
}
