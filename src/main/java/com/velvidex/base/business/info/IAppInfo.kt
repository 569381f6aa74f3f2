/*
 * Declares the app, build, user-state, lock and device values that one implementation must supply,
 * each through a no-argument getter.
 */
package com.velvidex.base.business.info

interface IAppInfo {
    fun flavor(): String
    fun channel(): String
    fun wxAppId(): String
    fun appId(): String
    fun pkgId(): String
    fun buglyId(): String
    fun keFuId(): String

    fun appName(): String
    fun adSdkVersion(): String
    fun containA(): Boolean
    fun gameType(): String
    fun companyName(): String

    fun applicationId(): String
    fun appVersionCode(): Int
    fun appVersion(): String
    fun isDebug(): Boolean
    fun os(): String
    fun marketChannelUi(): String

    /**
     * Login and lock states are exposed here, while DebugConfig reads its lock flags from
     * AppCache.Lock instead.
     */
    fun isLogin(): Boolean
    fun isLockOne(): Boolean
    fun isLockTwo(): Boolean

    fun deviceId(): String
    fun androidId(): String
    fun oaid(): String

    fun product(): String
    fun group(): String

    fun showPrivacyConfirm(): Boolean
}
