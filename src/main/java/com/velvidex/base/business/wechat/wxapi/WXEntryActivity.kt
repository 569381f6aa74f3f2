/*
 * Passes each incoming intent to WXPlatform's SDK, which calls back onReq or onResp. Those calls
 * fan out to every registered WXAPICallBack and then finish the activity; an intent the SDK does
 * not accept finishes it at once.
 */
package com.velvidex.base.business.wechat.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.library.tool.log.MLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 微信回调页（包名.wxapi.WXEntryActivity 由清单的 activity-alias 指向这里）：
 * 交给 SDK 解析后，把结果分发给注册的回调并关闭。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "WXEntryActivity"
        /**
         * Copy-on-write lets a callback remove itself during dispatch; the static list holds
         * callbacks strongly until remove is called.
         */
        private val callbacks = CopyOnWriteArrayList<WXAPICallBack>()

        @JvmStatic
        fun add(callBack: WXAPICallBack) {
            // addIfAbsent keeps a callback that registers twice from being called twice.
            callbacks.addIfAbsent(callBack)
        }

        @JvmStatic
        fun remove(callBack: WXAPICallBack) {
            callbacks.remove(callBack)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current for the reused instance.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val handled = try {
            // A null platform and a false return both count as not handled.
            WXPlatform.instance()?.handleIntent(intent, this) == true
        } catch (e: Exception) {
            MLog.e(TAG, "处理微信回调异常：$e")
            false
        }
        if (!handled) {
            MLog.e(TAG, "不是微信的回调")
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        callbacks.forEach { it.onReq(req) }
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        MLog.d(TAG, "微信回调：type=${resp?.type} errCode=${resp?.errCode}")
        callbacks.forEach { it.onResp(resp) }
        if (resp is SendAuth.Resp) {
            when (resp.errCode) {
                // For an auth reply, ERR_OK passes the code, a user cancel calls onCancel and
                // every other errCode calls onFailed; other replies get only onResp.
                BaseResp.ErrCode.ERR_OK -> callbacks.forEach { it.onSuccess(resp.code) }
                BaseResp.ErrCode.ERR_USER_CANCEL -> callbacks.forEach { it.onCancel() }
                else -> callbacks.forEach { it.onFailed() }
            }
        }
        finish()
    }
}
