package com.velvidex.b.base.js.base

import android.view.ViewGroup

/**
 * The game page as GameHandler sees it: where views go over the game, and how native calls reach
 * the page's script.
 */
interface IBridge {
    val container: ViewGroup?

    fun nativeCallJsFunction(function: String, json: String)
}
