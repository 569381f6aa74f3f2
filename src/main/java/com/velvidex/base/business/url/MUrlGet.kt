/*
 * Builds web page addresses for online support, the third-party SDK list, the user agreement and
 * the privacy policy. It draws on app info, the user id, the group check and the channel check,
 * and the agreement and privacy pages share one base address.
 */
package com.velvidex.base.business.url

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.GroupUtils

object MUrlGet {
    /**
     * This is computed once, when the object is first used, so later product or group changes are
     * not reflected; for example, product p in a non-G10 group gives .../privacy/p/p.
     */
    private val basePrivacyUrl: String =
        "https://privacy.example/app/privacy/${getUrlPrefix()}/${getUrlPrefix()}"

    private fun getUrlPrefix(): String =
        if (GroupUtils.isG10()) "g10${BaseApp.appInfo.product()}" else BaseApp.appInfo.product()

    /**
     * 在线客服
     */
    fun keFuUrl(): String = "http://support.example/chat.html" +
            "?groupid=${BaseApp.appInfo.keFuId()}" +
            "&productName=${BaseApp.appInfo.product()}" +
            "&userId=${AppCache.User.userId}" +
            "&appVersion=${BaseApp.appInfo.appVersion()}"

    /**
     * 第三方SDK列表
     */
    fun thirdShareUrl(): String {
        return "https://share.example/thirdPage.html"
    }

    /**
     * 用户协议
     */
    fun userAgreementUrl(): String {
        return if (ChannelUtils.isMarketOppo()) {
            "$basePrivacyUrl-oppo-agreement.html"
        } else {
            "$basePrivacyUrl-agreement.html"
        }
    }

    /**
     * 用户隐私政策
     */
    fun userPrivacyUrl(): String {
        return if (ChannelUtils.isMarketOppo()) {
            "$basePrivacyUrl-oppo-privacy.html"
        } else {
            "$basePrivacyUrl-privacy.html"
        }
    }
}
