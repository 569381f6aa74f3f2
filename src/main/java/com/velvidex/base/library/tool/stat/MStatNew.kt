/*
 * Event helpers that each build and send one MStat. The only state is clickWechatLoginTimestamp,
 * which a caller sets and hitLoginEvent reads.
 */
package com.velvidex.base.library.tool.stat

import com.velvidex.base.library.tool.MTime

/** 新埋点。不碰 BaseApp.instance / appInfo（hitOpenApp 在它们设置之前调用）。 */
object MStatNew {

    /** 点击微信登录的时间（MTime.elapsedRealtime），之后的登录事件带上距点击的时长。 */
    var clickWechatLoginTimestamp: Long = 0L

    fun hitOpenApp() = MStat.hit("OpenApp").send()

    /** duration：之前在后台的时长 ms。 */
    fun hitAppForeground(duration: Long) = MStat.hit("AppForeground").put("background_duration", duration).send()

    /** duration：之前在前台的时长 ms。 */
    fun hitAppBackground(duration: Long) = MStat.hit("AppBackground").put("foreground_duration", duration).send()

    fun hitOtherError(msg: String) = MStat.hit("OtherError").put("msg", msg).send()

    fun hitJsFunction(name: String, params: String = "") =
        MStat.hit("JsFunction").put("name", name).put("params", params).send()

    fun hitOpenGame() = MStat.hit("OpenGame").send()

    /** hotUpdateTime：热更新用时（页面给出的值）。 */
    fun hitGameLoadOver(hotUpdateTime: Int) = MStat.hit("GameLoadOver").put("hot_update_time", hotUpdateTime).send()

    fun openLoginPage() = MStat.hit("OpenLoginPage").send()

    fun hitLoginEvent(event: String, desc: String, extra: String = "") {
        val stat = MStat.hit("LoginEvent").put("event", event).put("desc", desc).put("extra", extra)
        // Zero means no click was recorded, so the field is left out. E.g. a click at 10 000 and
        // an event at 12 500 send 2500. The value is not reset here, so later events also measure
        // from that click.
        if (clickWechatLoginTimestamp > 0L) {
            stat.put("since_click_wechat", MTime.elapsedRealtime - clickWechatLoginTimestamp)
        }
        stat.send()
    }
}
