/*
 * Wraps one private SharedPreferences file, fetched through BaseApp.instance on each call. Every
 * write uses apply, so a read right after a write in this process sees the new value while the
 * disk write may come later.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.content.SharedPreferences
import com.velvidex.base.business.base.BaseApp

/**
 * 本地键值存储：SharedPreferences "m_store"（BaseApp.instance 的）。
 * 每次都取当前的 BaseApp.instance，所以不能在 BaseApp.onCreate 设好 instance 之前使用。
 */
object MStore {

    private const val NAME = "m_store"

    private val sp: SharedPreferences
        get() = BaseApp.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)

    /** 无声明返回类型：保留平台类型 String!（未登录时 userId 为 null）。 */
    fun getString(key: String, def: String? = "") = sp.getString(key, def)

    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun remove(key: String) = sp.edit().remove(key).apply()
}
