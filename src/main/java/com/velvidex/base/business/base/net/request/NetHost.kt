/*
 * Chooses server base URLs and a request path prefix. The offline flag is read lazily from MStore
 * once per process, with the debug flag as its default, and it selects between test and production
 * hosts for bp-api and user. The SAPI and stat hosts never switch. The prefix comes from the first
 * matching group check combined with the product name from BaseApp.appInfo.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MStore

/**
 * 域名管理服务
 */
object NetHost {

    // 是否是离线环境
    val isOffline by lazy { MStore.getBoolean(MStoreKey.KEY_NET_SWITCH, BaseApp.isDebug) }

    /**
     * 是否使用新服务获取用户信息
     */
    const val USER_NEW_HOST = true

    // 离线环境服务器host
    private const val HOST_BP_API_OFFLINE = "http://bp-api.test-server.example"
    private const val HOST_USER_OFFLINE = "http://test-user.test-server.example"

    // 生产环境服务器host
    private const val HOST_BP_API = "https://bp-api.prod-server.example"
    private const val HOST_USER = "https://user.user-server.example"
    private const val HOST_SAPI = "https://sapi.prod-server.example"
    private const val HOST_STAT = "https://dcs.prod-server.example/data/v1?project=mvp"

    // 服务器请求地址前缀
    fun getServerPrefix(): String {
        // The first matching group wins; for example, product "abc" in G7 gives "/g7-abc", and no
        // matching group gives an empty prefix.
        return when {
            GroupUtils.isG1() -> "/bubuduo-${BaseApp.appInfo.product()}"
            // Under G5 only product "dfytl" is remapped, to "/shua-hhytl"; any other product
            // becomes "/shua-<product>".
            GroupUtils.isG5() -> if (BaseApp.appInfo.product() == "dfytl") "/shua-hhytl" else "/shua-${BaseApp.appInfo.product()}"
            GroupUtils.isG7() -> "/g7-${BaseApp.appInfo.product()}"
            GroupUtils.isG10() -> "/g10-${BaseApp.appInfo.product()}"
            else -> ""
        }
    }

    // 根据目前项目环境，切换bp-api的服务器地址
    fun hostBpApi(): String = if (isOffline) HOST_BP_API_OFFLINE else HOST_BP_API

    // 根据目前项目环境，切换user服务器地址
    fun hostUser(): String = if (isOffline) HOST_USER_OFFLINE else HOST_USER

    /**
     * Unlike hostBpApi and hostUser, this host ignores isOffline.
     */
    fun hostSAPI(): String = HOST_SAPI

    fun hostStat(): String = HOST_STAT
}
