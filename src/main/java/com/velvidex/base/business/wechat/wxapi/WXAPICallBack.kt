/*
 * All methods default to no-ops; WXEntryActivity calls onResp for every reply, then exactly one of
 * the last three for an auth reply.
 */
package com.velvidex.base.business.wechat.wxapi

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 微信回调，通过 WXEntryActivity.add / remove 注册。
 */
interface WXAPICallBack {
    fun onReq(req: BaseReq?) {}

    fun onResp(resp: BaseResp?) {}

    fun onCancel() {}

    fun onFailed() {}

    /** 授权成功，code 为微信授权码 */
    fun onSuccess(code: String?) {}
}
