/*
 * Wraps one IWXAPI, created and registered with the app's WeChat app id, cached in the companion
 * and rebuilt when BaseApp.instance changes. wxLogin sends an auth request; WXEntryActivity
 * receives the reply and passes its intent back through handleIntent.
 */
package com.velvidex.base.business.wechat

import android.content.Intent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog

/**
 * 微信开放平台 SDK：登录授权请求与处理微信的回调。
 */
class WXPlatform private constructor(private val app: BaseApp, private val api: IWXAPI) {

    companion object {
        private const val TAG = "WXPlatform"
        private var platform: WXPlatform? = null

        /** null 表示 SDK 创建失败 */
        @JvmStatic
        fun instance(): WXPlatform? {
            // 按 Application 缓存，换了 Application（如测试）就重新创建
            platform?.let { if (it.app === BaseApp.instance) return it }
            return try {
                val appId = BaseApp.appInfo.wxAppId()
                val api = WXAPIFactory.createWXAPI(BaseApp.instance, appId, true)
                // registerApp runs once for each wrapper created, before anything is sent.
                api.registerApp(appId)
                WXPlatform(BaseApp.instance, api).also { platform = it }
            } catch (e: Exception) {
                MLog.e(TAG, "微信 SDK 创建失败：$e")
                // When the factory or registration throws, nothing new is cached, so the next call
                // tries again.
                null
            }
        }
    }

    /** 发起微信授权登录；未安装微信或 SDK 拒绝时返回 false */
    fun wxLogin(): Boolean {
        if (!api.isWXAppInstalled) {
            MLog.e(TAG, "未安装微信")
            return false
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // state is "login_" plus the current time in milliseconds; nothing here checks it when the
        // reply comes back.
        req.state = "login_${System.currentTimeMillis()}"
        return api.sendReq(req)
    }

    /** 把微信发来的 intent 交给 SDK 解析，结果回调到 handler */
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean = api.handleIntent(intent, handler)
}
