package com.velvidex.base.debug.page.base

/**
 * One key/value row, as the info tab shows it.
 */
data class CommonData<K, V>(val key: K, val value: V)
