/*
 * Runs the game page as a single shared instance. init stores the activity and the bridge, puts a
 * full-screen loading overlay on top of the content and records open-game stats. Later calls use
 * that stored state: JS calls go to the bridge, hideStartLoadingView hides the overlay, and
 * onGameLoadOverAndStart starts monitoring and then shows dialogs once the main thread is idle and
 * 3 seconds have passed. Until init has run, activity and bridge are null, so every method quietly
 * does nothing.
 */
package com.velvidex.b.base.js.base

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velvidex.b.base.R
import com.velvidex.b.base.tool.RealNameUtils
import com.velvidex.base.business.base.screenrecord.ScreenRecordConfront
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MAppPerformance
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld

class GameHandler {

    private val tag = "GameHandler"

    private var bridge: IBridge? = null
    private var activity: Activity? = null

    /**
     * This handler is bound to the main looper, so delayed work always runs on the UI thread,
     * whatever thread called.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set only inside the UI-thread block of showStartLoadingView. If hideStartLoadingView runs
     * before that block has run, the field is still null and the overlay stays visible.
     */
    private var loadingView: View? = null

    /**
     * Null until init has stored a bridge.
     */
    val container: ViewGroup?
        get() = bridge?.container

    companion object {
        /**
         * The SYNCHRONIZED lazy makes one instance for the process, and NativeCallJs reaches it
         * through this property.
         */
        val instance: GameHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameHandler()
        }
    }

    /**
     * Each call replaces both references and adds a new overlay; loadingView then points only at
     * the newest overlay.
     */
    fun init(
            activity: Activity,
            bridge: IBridge,
    ) {
        this.activity = activity
        this.bridge = bridge
        onOpenGamePage()
    }

    private fun onOpenGamePage() {
        showStartLoadingView()
        MStatOld.enterGame()
        MStatNew.hitOpenGame()
    }

    private fun showStartLoadingView() {
        activity?.run {
            runOnUiThread {
                MLog.d(tag, "showStartLoadingView")
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // The layout is inflated without a parent, and addContentView applies the
                // MATCH_PARENT params, so the overlay is stacked over the existing content.
                val myView: View = LayoutInflater.from(this).inflate(R.layout.layout_load_bg, null)
                loadingView = myView
                addContentView(myView, params)
            }
        }
    }

    fun hideStartLoadingView() {
        activity?.runOnUiThread {
            MLog.d(tag, "hideStartLoadingView")
            // The overlay is only set to GONE; it stays in the view hierarchy.
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * If init has not run, the bridge is null and the call is dropped without any error.
     */
    fun nativeCallJsFunction(function: String, jsonData: String) {
        bridge?.nativeCallJsFunction(function, jsonData)
    }

    /**
     * 游戏加载结束
     */
    fun onGameLoadOverAndStart(hotUpdateTime: Int) {
        MLog.d(tag, "onGameLoadOverAndStart")
        // The stat is recorded on the calling thread, before any UI work is queued.
        MStatNew.hitGameLoadOver(hotUpdateTime)

        activity?.run {
            runOnUiThread {
                // 启动 APP 性能监控
                MAppPerformance.reportPeriodic()

                // The idle handler runs when the main queue next has no pending work, which is
                // after the UI tasks already queued.
                Looper.myQueue().addIdleHandler {
                    // 设置录屏数据
                    ScreenRecordConfront.setWeatherRecordScreen(this)

                    // 延时 3 秒调用
                    handler.postDelayed({
                        // 实名显示
                        if (AppCache.Lock.isLock()) {
                            // The real-name dialog appears only while AppCache.Lock reports that
                            // the lock is set.
                            RealNameUtils.showRealNameDialog(this)
                        }

                        NotificationUtils.show(this)
                        DebugPlugin.instance.showDebugPlugin(this)
                    }, 3 * 1000L)
                    // Returning false removes the idle handler, so this block runs once for each
                    // onGameLoadOverAndStart call.
                    false
                }
            }
        }
    }
}
