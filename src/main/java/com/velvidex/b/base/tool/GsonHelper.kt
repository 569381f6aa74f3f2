package com.velvidex.b.base.tool

import com.google.gson.Gson
import com.velvidex.base.library.tool.log.MLog

object GsonHelper {
    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    /** null for a null/blank text or one that does not parse into [clazz]. */
    fun <T> toEntity(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            MLog.e("GsonHelper", "解析失败：$json $e")
            null
        }
    }
}
