package com.velvidex.b.base.js.call

import android.app.Activity
import com.velvidex.b.base.dialog.ReLoginDialog
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache

/** "重新登录": forgets the user and opens the login page. */
class ReLoginListener : ReLoginDialog.Listener {
    override fun onReLogin(activity: Activity) {
        AppCache.User.logout()
        BaseApp.appFunc.openLoginActivity(activity)
    }
}
