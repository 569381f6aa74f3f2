/*
 * Holds the string keys used to read and write persisted values in a key-value store; DebugPlugin
 * reads KEY_SHOW_DEBUG_VIEW with a false default to decide whether to show the debug panel.
 */
package com.velvidex.base.business.store

/**
 * Each value must stay unique and unchanged, because changing a key string leaves previously saved
 * values unreachable.
 */
object MStoreKey {
    /**
     * app应用第一次打开
     */
    const val APP_FIRST_OPEN = "app_first_open"

    /**
     * 应用打开次数
     */
    const val KEY_OPEN_APP_TIMES = "key_open_app_times"

    /**
     * 网络开关
     */
    const val KEY_NET_SWITCH = "key_net_switch"

    /**
     * 日志开关
     */
    const val KEY_LOG_SWITCH = "key_log_switch"

    /**
     * 应用是否展示debugView
     */
    const val KEY_SHOW_DEBUG_VIEW = "key_show_debug_view"

    /**
     * 渠道设置
     */
    const val KEY_CHANNEL_SET = "key_channel_set"

    /**
     * app版本名称
     */
    const val KEY_APP_VERSION_NAME = "key_app_version_name"

    /**
     * app版本码
     */
    const val KEY_APP_VERSION_CODE = "key_app_version_code"

    /**
     * 体验开关跳过广告key
     */
    const val KEY_AD_SKIP = "key_ad_skip"

    /**
     * 是否显示实名校验toast
     */
    const val KEY_HAS_SHOW_REAL_NAME_TOAST = "has_show_real_name_toast"

    /**
     * 插屏广告跳过次数key
     */
    const val KEY_AD_INSERT_SKIP_NUM = "key_ad_insert_skip_num"

    /**
     * 体验开关跳过广告-过滤ecpm的key
     */
    const val KEY_AD_SKIP_ECPM = "key_ad_skip_ecpm"

}
