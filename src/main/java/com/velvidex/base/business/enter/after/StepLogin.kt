/*
 * The callback runs on the main thread, where MNet posts it, so saving, ad setup and the switch of
 * activity all happen there. The activity is held weakly, so a login page closed during the
 * request is not kept alive; in that case only the navigation is skipped.
 */
package com.velvidex.base.business.enter.after

import android.app.Activity
import com.velvidex.b.base.GameActivity
import com.velvidex.b.base.ad.AdManager
import com.velvidex.b.base.tool.GsonHelper
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.request.BaseDataCallback
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 登录：服务端登录（游客或微信授权码）-> 保存用户与分组配置 -> 初始化广告 SDK -> 打开游戏页并关闭登录页。
 */
object StepLogin {
    private const val TAG = "StepLogin"

    fun onLoginSuccess(weakActivity: WeakReference<Activity>, guest: Boolean, code: String? = null) {
        MLog.d(TAG, "登录：guest=$guest")
        // A guest login passes null, so MNet marks it anonymous; code is ignored whenever guest is
        // true.
        MNet.login(if (guest) null else code, object : BaseDataCallback<JSONObject>() {
            override fun onCallback(data: JSONObject) {
                val userId = data.optString("userId")
                val accessKey = data.optString("accessKey")
                // optString yields an empty string for a missing key, so a reply that lacks either
                // id goes to onError with code -1 instead of being saved.
                if (userId.isBlank() || accessKey.isBlank()) {
                    onError(-1, "用户信息为空")
                    return
                }
                // The server's anonymous field takes precedence; the guest argument is only the
                // fallback when that field is absent.
                AppCache.User.save(userId, accessKey, data.optBoolean("anonymous", guest))
                // 分组配置：应答中没有的字段保持默认值
                GsonHelper.toEntity(data.optJSONObject("group")?.toString(), AppCache.GroupData::class.java)
                    ?.let { AppCache.Group.data = it }
                MStatNew.hitLoginEvent("LoginSuccess", "登陆成功", userId)

                AdManager.initAdSdk()

                val activity = weakActivity.get() ?: return
                if (activity.isFinishing || activity.isDestroyed) return
                GameActivity.start(activity)
                activity.finish()
            }

            override fun onError(code: Int, msg: String) {
                MLog.e(TAG, "登录失败：$code $msg")
                MStatNew.hitLoginEvent("LoginFailed", "登陆失败", "$code $msg")
                MToast.show("登陆失败：$msg")
            }
        })
    }
}
