/*
 * Provides one lazily created plugin that attaches the debug panel's root view to an activity's
 * content area when the stored debug-view switch is on. It keeps one DebugManager across
 * activities until destroyDebugPlugin releases it.
 */
package com.velvidex.base.debug

import android.app.Activity
import android.view.ViewGroup
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore

class DebugPlugin {

    companion object {
        val instance: DebugPlugin by lazy {
            DebugPlugin()
        }
    }

    val config by lazy {
        DebugConfig.Builder()
            .build()
    }

    private var debugManager: DebugManager? = null

    fun destroyDebugPlugin() {
        debugManager?.release()
        debugManager = null
    }

    fun showDebugPlugin(activity: Activity) {
        if (MStore.getBoolean(MStoreKey.KEY_SHOW_DEBUG_VIEW, false)) {

            if (debugManager == null) {
                debugManager = DebugManager()
                    .init()
            }

            debugManager?.getRootView()?.let {
                // The view is detached from any previous parent first because a view can have only
                // one parent, and addView would throw otherwise.
                activity.findViewById<ViewGroup>(android.R.id.content).run {
                    (it.parent as? ViewGroup)?.removeView(it)
                    addView(it)
                }
            }
        }

    }

}
