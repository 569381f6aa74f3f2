/*
 * Compares BaseApp.appInfo.flavor() with fixed names, ignoring case, so each check holds for one
 * flavor only; isMarketAppNonOppo also consults the channel from ChannelUtils.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

object FlavorUtils {

    private fun flavor(): String = BaseApp.appInfo.flavor()

    /** 应用市场包 */
    fun isMarketApp(): Boolean = flavor().equals("market", ignoreCase = true)

    /** 应用市场包，且不是 OPPO 渠道 */
    fun isMarketAppNonOppo(): Boolean = isMarketApp() && !ChannelUtils.isMarketOppo()

    /** 裁剪包 */
    fun isClipApp(): Boolean = flavor().equals("clip", ignoreCase = true)

    /** 审核包 */
    fun isShenHeApp(): Boolean = flavor().equals("shenhe", ignoreCase = true)

    /** 投放包 */
    fun isTouFangApp(): Boolean = flavor().equals("toufang", ignoreCase = true)
}
