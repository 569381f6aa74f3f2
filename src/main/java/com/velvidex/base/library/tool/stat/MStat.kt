/*
 * Builds one stat event. put collects properties into a JSONObject, and send logs the event and
 * hands it to MidHitService.hit. Errors in either step are logged rather than thrown, so a stat
 * call does not fail its caller for these.
 */
package com.velvidex.base.library.tool.stat

import com.coohua.adsdkgroup.mid.MidHitService
import com.velvidex.base.library.tool.log.MLog
import org.json.JSONObject

/**
 * 一条埋点：MStat.hit(event).put(k, v).send()，经广告 SDK 的埋点服务发出。
 * 不依赖 BaseApp，应用初始化前也能发。
 */
class MStat private constructor(private val event: String) {

    companion object {
        fun hit(event: String): MStat = MStat(event)
    }

    private val properties = JSONObject()

    /** value 为 null 时记为 JSON null。 */
    fun put(key: String, value: Any?): MStat {
        try {
            // JSONObject.put throws for NaN or infinite numbers; such a key is dropped and the
            // chain continues.
            properties.put(key, value ?: JSONObject.NULL)
        } catch (e: Exception) {
            MLog.e("MStat", "埋点参数错误 $key=$value：$e")
        }
        return this
    }

    fun send() {
        MLog.d("MStat", "埋点 $event：$properties")
        try {
            MidHitService.hit(event, properties)
        } catch (e: Exception) {
            MLog.e("MStat", "埋点发送失败 $event：$e")
        }
    }
}
