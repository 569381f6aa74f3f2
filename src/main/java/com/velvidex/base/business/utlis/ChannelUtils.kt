package com.velvidex.base.business.utlis

import android.content.pm.PackageManager
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore

object ChannelUtils {

    /** 渠道：调试设置的渠道优先，否则取清单 application 的 meta-data "CHANNEL" */
    fun getChannel(): String {
        val set = MStore.getString(MStoreKey.KEY_CHANNEL_SET, "")
        if (!set.isNullOrBlank()) return set
        return manifestChannel()
    }

    /** get() rather than getString(): a numeric channel value is parsed as a number by the manifest */
    @Suppress("DEPRECATION")
    private fun manifestChannel(): String = try {
        val app = BaseApp.instance
        app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString().orEmpty()
    } catch (e: Exception) {
        ""
    }

    fun isMarketOppo(): Boolean = getChannel().contains("oppo", ignoreCase = true)

    fun isMarketViVo(): Boolean = getChannel().contains("vivo", ignoreCase = true)
}
