package com.velvidex.b.base.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.callback.CAdCallback
import com.coohua.adsdkgroup.model.CAdData
import com.velvidex.b.base.R
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

/**
 * The hot splash: shown when the app comes back to the foreground (AdInfoImpl decides when). It
 * shows the splash ad at AppCache's splash position and closes after it: finished, skipped or
 * failed.
 */
class SplashHotActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad_splash_hot)
        AdSDK.instance().showAd(this, AppCache.Group.data.adIds.splash, object : CAdCallback {
            override fun onAdShow(ad: CAdData) {
                MLog.d(TAG, "热启动开屏广告展示 ecpm=${ad.getECPM()}")
            }

            override fun onAdFinish(ad: CAdData) = close()

            override fun onAdSkip(ad: CAdData) = close()

            override fun onAdError(msg: String) {
                MLog.e(TAG, "热启动开屏广告失败：$msg")
                close()
            }
        })
    }

    private fun close() {
        if (!isFinishing) finish()
    }

    companion object {
        private const val TAG = "SplashHotActivity"

        fun start(activity: Activity?) {
            activity ?: return
            activity.startActivity(Intent(activity, SplashHotActivity::class.java))
        }

        /** 记录打开 App 次数 */
        fun recordOpenAppTime() {
            MStore.putInt(MStoreKey.KEY_OPEN_APP_TIMES, MStore.getInt(MStoreKey.KEY_OPEN_APP_TIMES) + 1)
        }
    }
}
