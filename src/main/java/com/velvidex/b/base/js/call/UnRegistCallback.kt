package com.velvidex.b.base.js.call

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.request.BaseDataCallback
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

/** Answer of the unregister request: on success the user is logged out and sent to login. */
class UnRegistCallback : BaseDataCallback<Any>() {
    override fun onCallback(data: Any) {
        MLog.d("JS_UnRegist", "注销成功：$data")
        MToast.show("账号已注销")
        AppCache.User.logout()
        BaseApp.topActivity?.let { BaseApp.appFunc.openLoginActivity(it) }
    }

    override fun onError(code: Int, msg: String) {
        MLog.e("JS_UnRegist", "注销失败：$code $msg")
        MToast.show("注销失败：$msg")
    }
}
