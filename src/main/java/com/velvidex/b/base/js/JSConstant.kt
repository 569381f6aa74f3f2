/*
 * Holds the string names that native code and the JS game layer exchange: names of JS callback
 * functions that native code calls, a prefix for JS-to-native calls, and keys and values for
 * result payloads. It also holds the names of actions and events. No logic lives here. Any change
 * to a value changes the exact text sent across the bridge, so the JS side must use the same
 * strings.
 */
package com.velvidex.b.base.js

/**
 * Each const val is a compile-time constant, so it is inlined into each caller; callers compiled
 * earlier keep the old text until they are rebuilt.
 */
object JSConstant {
    // native -> js callback 方法名
    const val WECHARTLOGINCALLBACK: String = "wechartLoginCallback"
    const val OPENNATIVEVIEWCALLBACK: String = "openNativeViewCallback"
    const val OPENWEBVIEWCALLBACK: String = "openWebViewCallback"
    const val SHOWVIDEOADCALLBACK: String = "showVideoAdCallback"
    const val SCREENADSCALLBACK: String = "screenAdsCallBack"
    const val FULLSCREENADSCALLBACK: String = "fullScreenAdsCallBack"
    const val COCOSINITCALLBACK: String = "cocosInitCallback"
    const val COCOSRSACALLBACK: String = "RsaCallback"
    const val COPYTEXTCALLBACK: String = "copyTextCallBack"


    // js -> native
    const val COCOS_NATIVE: String = "cc.NativeUtils."

    /**
     * RESULT is the payload key, and SUCCESS, SKIP and ERROR are its values, as sent by
     * NativeCallJs.G1710.
     */
    object ResultCallBack {
        const val RESULT: String = "result"
        const val ERROR: String = "error"
        const val SUCCESS: String = "success"  // 成功
        const val SKIP: String = "skip" // 跳过
        const val SCREENCLOSE: String = "screen_close"
        const val FULLSCREENCLOSE: String = "full_screen_close"
        const val ONKEYBACKCALLBACK: String = "onKeyBackCallback"
        const val HID: String = "hid"
        /**
         * NativeCallJs.G1710.callVideoSuccess puts this key next to RESULT, with an Int value.
         */
        const val ECPM: String = "ecpm"

        const val ADID: String = "adid"
        const val SDKVERSION: String = "sdkVersion"
    }

    /**
     * NativeCallJs.G5.callGameReload takes GAME_RELOAD from here and sends it as the function name
     * inside its JSON payload, not as a separate JS function.
     */
    object G5 {
        const val LOGOUT: String = "logout"
        const val HIT_LEVEL: String = "hitLevelPass"
        const val HIT_PAGE: String = "hitPage"
        const val HIT_CLICK: String = "hitClick"

        const val DEVICE_INFO: String = "listDeviceInfo"

        const val CHECK_UPDATE: String = "checkUpdate" // 检查更新

        const val GAME_LOAD_OVER: String = "gameLoadOver" // 游戏加载结束
        const val GAME_RELOAD: String = "gameReload"  // 游戏重新加载
        /**
         * This has the same value as ResultCallBack.SUCCESS.
         */
        const val SUCCESS: String = "success" // 成功
        const val START_VIBRATE: String = "startVibrate" // 震动
        const val START_VIBRATE_CONFIG: String = "startVibrateConfig" // 震动
        const val COPY_STR: String = "copyStrToClipboard" // 复制到剪切板
        const val COCOS_CRASH: String = "cocosCrash" // cocos 崩溃

        const val HIDE_LOADING: String = "hideLoading" // 隐藏loading

        const val CALL_NATIVE_VIDEO: String = "callNativeVideo" // 原生显示视频广告
        const val CALL_NATIVE_VIDEO_WITH_ECPM: String = "callNativeVideoWithEcpm" // 原生显示视频广告，回传 ecpm

        const val ALERT_INSERT: String = "alertInsertAd" // 当轮插屏展示广告
        const val ALERT_INSERT_NOW: String = "alertInsertAdNow" // 实时插屏广告

        /**
         * This is the only failure word in this group; ResultCallBack uses ERROR instead.
         */
        const val FAIL: String = "fail" // 失败
        const val TOKEN_EXPIRED: String = "tokenExpired" // token 过期重新登录
        const val ONLINE_SERVICE: String = "navigateOnlineService" // 在线客服
        const val NAVIGATE_AGREEMENT: String = "navigateAgreement" // 服务协议
        const val NAVIGATE_PRIVACY: String = "navigatePrivacy" // 用户隐私
    }
}
