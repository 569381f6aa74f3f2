/*
 * Lets shared code open the login page through IAppFunc by passing the given activity on to
 * LoginActivity.start.
 */
package com.velvidex.app

import android.app.Activity
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.info.IAppFunc

class AppFuncImpl : IAppFunc {

    override fun openLoginActivity(activity: Activity) {
        LoginActivity.start(activity)
    }
}
