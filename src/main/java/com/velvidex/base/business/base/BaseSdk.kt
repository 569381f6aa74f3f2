/*
 * Runs the setup that is allowed before privacy consent, which here only records the first launch
 * in a stored flag that defaults to true.
 */
package com.velvidex.base.business.base

import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

/**
 * 第三方 SDK 初始化。隐私协议同意之前只做不采集用户信息的工作。
 */
object BaseSdk {
    private const val TAG = "BaseSdk"

    /** 隐私协议同意之前可以执行的初始化 */
    fun initBeforePrivacy() {
        // 第一次打开：记录下来，之后的启动读到 false
        val firstOpen = MStore.getBoolean(MStoreKey.APP_FIRST_OPEN, true)
        if (firstOpen) {
            MStore.putBoolean(MStoreKey.APP_FIRST_OPEN, false)
        }
        // The logged value is the one read before the write, so it is true on the first launch.
        MLog.d(TAG, "隐私同意前初始化，首次打开=$firstOpen")
    }
}
