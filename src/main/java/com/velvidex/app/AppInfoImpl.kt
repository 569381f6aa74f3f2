/*
 * Answers IAppInfo queries for the app. Most identity values are fixed literals, while version,
 * channel, device ids, login state, lock flags and the support id are read at call time from
 * MStore, ChannelUtils, MDevice and AppCache. Nothing is cached here, so each call reflects the
 * current store and cache state, and results can change after login or a lock update.
 */
package com.velvidex.app

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.MStore

class AppInfoImpl : IAppInfo {

    override fun containA(): Boolean {
        return false
    }

    override fun appName(): String {
        return "好运翻一翻"
    }

    override fun product(): String {
        return "hyfyf"
    }

    override fun applicationId(): String {
        return "com.flipit.billion"
    }

    override fun appId(): String {
        return "1556"
    }

    override fun pkgId(): String {
        return "1171"
    }

    override fun buglyId(): String {
        return "YOUR_BUGLY_APP_ID"
    }

    override fun companyName(): String {
        return "Example Co."
    }

    /**
     * Returns whatever was last saved under KEY_APP_VERSION_NAME, with "1.1.1" passed as the
     * default for when nothing is stored.
     */
    override fun appVersion(): String {
        return MStore.getString(MStoreKey.KEY_APP_VERSION_NAME, "1.1.1")
    }

    override fun appVersionCode(): Int {
        return MStore.getInt(MStoreKey.KEY_APP_VERSION_CODE, 111)
    }

    override fun adSdkVersion(): String {
        return "2.0.6.2.0.4"
    }

    override fun channel(): String {
        return ChannelUtils.getChannel()
    }

    override fun wxAppId(): String {
       return "YOUR_WX_APP_ID"
    }

    override fun os(): String {
        return "android"
    }

    override fun oaid(): String {
        return MDevice.oaid
    }

    /**
     * Reports the same value as oaid(), so callers that send both fields send identical ids.
     */
    override fun deviceId(): String {
        return MDevice.oaid
    }

    override fun androidId(): String {
        return MDevice.getAndroidId()
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun isLogin(): Boolean {
        return AppCache.User.isLogin()
    }

    override fun isLockOne(): Boolean {
        return AppCache.Lock.lockOne
    }

    override fun isLockTwo(): Boolean {
        return AppCache.Lock.lockTwo
    }

    override fun keFuId(): String {
        // isNotBlank rejects empty and whitespace-only ids, so a config id of only spaces still
        // falls back to the fixed default below.
        if (AppCache.Group.data.customerId.isNotBlank()) return AppCache.Group.data.customerId
        return "100000000"
    }

    override fun showPrivacyConfirm(): Boolean {
        return false
    }

    override fun flavor(): String {
        return "toufang"
    }

    override fun gameType(): String {
        return "cocos"
    }

    override fun group(): String {
        return "g1"
    }

    override fun marketChannelUi(): String {
        return "default"
    }
}
