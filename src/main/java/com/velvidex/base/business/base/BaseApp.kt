/*
 * Application base that, on creation, fires an open-app stat and stores itself and three injected
 * info objects in companion statics. It then installs one observer that tracks foreground and
 * background through activity callbacks, runs the pre-privacy SDK setup, the emulator check and
 * the battery receiver registration. The observer keeps a weak reference to the top activity and
 * two elapsed-realtime timestamps. When the app returns to the foreground it reports how long it
 * was in the background and asks adInfo for a hot splash ad. When the top activity stops it
 * reports the foreground span. The statics must be assigned before the observer is built, because
 * its init and callbacks read them.
 */
package com.velvidex.base.business.base

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.velvidex.base.business.base.lifecycle.DefaultActivityLifecycleCallbacks
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.info.IAppFunc
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.library.tool.MEmulator
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MBattery
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld
import java.lang.ref.WeakReference

abstract class BaseApp : Application() {

    companion object {
        const val TAG = "BaseApp"
        /**
         * These lateinit fields are assigned only in onCreate, so reading one earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApp
        lateinit var appInfo: IAppInfo
        lateinit var adInfo: IAdInfo
        lateinit var appFunc: IAppFunc
        /**
         * isDebug delegates to appInfo on each read, so it shares the same onCreate precondition.
         */
        val isDebug: Boolean get() = appInfo.isDebug()

        /**
         * 是否在app前台
         */
        var isAppForeground: Boolean = true

        /**
         * 进入后台时间
         */
        private var appEnterBackgroundTimestamp: Long = 0

        /**
         * 进入前台时间
         */
        private var appEnterForegroundTimestamp: Long = 0

        /**
         * Holding the activity weakly lets it be collected, and topActivity then returns null.
         */
        private var topActivityWeak: WeakReference<Activity>? = null

        /**
         * 当前位于顶部页面
         */
        val topActivity: Activity?
            get() = topActivityWeak?.get()
    }

    override fun onCreate() {
        super.onCreate()
        MStatNew.hitOpenApp()

        // These assignments must come before the observer is built on the next step: its init
        // calls instance.registerActivityLifecycleCallbacks, and onActivityStarted calls adInfo.
        instance = this
        appInfo = injectAppInfo()
        adInfo = injectAdInfo()
        appFunc = injectAppFunc()

        // One object serves as both process observer and activity callbacks, but its onStart and
        // onStop only call super, so all the timing logic runs in the activity callbacks.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        BaseSdk.initBeforePrivacy()

        MEmulator.check(instance)
        MBattery.registerReceiver(instance)
    }

    abstract fun injectAppInfo(): IAppInfo

    abstract fun injectAdInfo(): IAdInfo

    abstract fun injectAppFunc(): IAppFunc

    /**
     * As an inner class it registers itself for activity callbacks as soon as it is constructed.
     */
    inner class AppLifecycleObserver : DefaultActivityLifecycleCallbacks(), DefaultLifecycleObserver {

        init {
            instance.registerActivityLifecycleCallbacks(this)
        }

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            // Treated as returning to the foreground when the app is in the background (the top
            // activity stopped, and a new instance may start while the old one is not yet
            // collected), no live top activity exists or the same one restarts. A first launch
            // reports 0 because no background time was recorded; otherwise background at
            // 10000 ms and foreground at 13000 ms gives 3000.
            if (!isAppForeground || topActivityWeak?.get() == null || topActivityWeak?.get() == activity) {
                // 首次进入不处理时间，没有意义
                appEnterForegroundTimestamp = MTime.elapsedRealtime
                // 计算app后台时长
                val duration = if (appEnterBackgroundTimestamp != 0L) appEnterForegroundTimestamp - appEnterBackgroundTimestamp else 0L
                MStatNew.hitAppForeground(duration)
                MLog.d("App进入前台", "app在后台时长=$duration")
                isAppForeground = true
                adInfo.showSplashHotActivityAd(duration)
            }
            // Because an incoming activity starts before the previous one stops, moving from A to
            // B points this reference at B first. A's later stop then fails the check in
            // onActivityStopped.
            if (topActivityWeak?.get() != activity) {
                MLog.i(TAG, "顶部页面：${activity::class.simpleName}")
                topActivityWeak = WeakReference(activity)
            }
        }

        /**
         * Only stopping the tracked top activity counts as leaving the foreground, so
         * screen-to-screen navigation within the app records no background time.
         */
        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            if (topActivityWeak?.get() == activity) {
                appEnterBackgroundTimestamp = MTime.elapsedRealtime
                // 计算app前台时长
                val duration = appEnterBackgroundTimestamp - appEnterForegroundTimestamp
                // 旧埋点
                MStatOld.foregroundDuration(duration)
                // 新埋点
                MStatNew.hitAppBackground(duration)
                MLog.d("App退入后台", "app在前台时长=$duration")
                // Clearing this flag makes the next onActivityStarted take the foreground branch,
                // even for a different activity.
                isAppForeground = false
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            super<DefaultLifecycleObserver>.onStart(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            super<DefaultLifecycleObserver>.onStop(owner)
        }
    }

}
