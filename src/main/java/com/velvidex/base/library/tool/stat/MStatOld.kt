/*
 * Page-view, click and use-time events sent as MStat hits. enterGame and enterLogin share the
 * AppPageView event and differ only in page_name.
 */
package com.velvidex.base.library.tool.stat

/** 旧埋点（页面浏览 / 点击 / 使用时长）。 */
object MStatOld {

    fun enterGame() = MStat.hit("AppPageView").put("page_name", "Game").send()

    fun enterLogin() = MStat.hit("AppPageView").put("page_name", "Login").send()

    /** duration：这次在前台的时长 ms。 */
    fun foregroundDuration(duration: Long) = MStat.hit("AppUseTime").put("duration", duration).send()

    /** 游戏加载页埋点。 */
    fun hitGameLoading(pageName: String, elementUri: String = "") =
        MStat.hit("WebPageView").put("page_name", pageName).put("element_uri", elementUri).send()

    /**
     * An AppClick with a fixed page and element name.
     */
    fun wxLoginSuccess() = MStat.hit("AppClick").put("element_page", "Login").put("element_name", "WxLoginSuccess").send()
}
