/*
 * A single hook that lets shared code open the app's login screen from a given activity.
 */
package com.velvidex.base.business.info

import android.app.Activity

interface IAppFunc {
    /** 打开登录页 */
    fun openLoginActivity(activity: Activity)
}
