// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
package com.coohua.adsdkgroup.mid

import android.util.Log
import org.json.JSONObject

/** 埋点发送：不上报，只按顺序保存（测试与调试面板可读）。 */
object MidHitService {

    private val sent = mutableListOf<Pair<String, JSONObject>>()

    /** 发送过的全部事件（事件名, 属性），最早的在前。 */
    val events: List<Pair<String, JSONObject>>
        get() = synchronized(sent) { sent.toList() }

    fun hitLoading(product: String, from: String) {
        hit("Loading", JSONObject().put("product", product).put("from", from))
    }

    fun hit(event: String, properties: JSONObject) {
        synchronized(sent) { sent.add(event to properties) }
        Log.d("MidHitService", "$event $properties")
    }
}
