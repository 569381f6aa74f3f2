package com.velvidex.base.debug.page.base

import android.view.View

/**
 * One tab of a debug page: its title in the tab row, its view and its id.
 */
data class PageData(val title: String, val view: View, val id: Int)
