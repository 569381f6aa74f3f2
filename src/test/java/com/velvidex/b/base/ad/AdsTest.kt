/*
 * Tests the game page's ad entry points (G1710, G5, G1AdShow, G10AdShow) against the ad SDK, whose
 * ad opens as a dialog that the tests close by tapping its views tagged "finish" or "skip". Each
 * test passes JSON to an entry point and idles the main looper. It then reads the ad's first
 * visible text and parses the JSON that the page got in the WebView's last evaluated script. The
 * SDK singleton holds state across tests. sdkReady resets its application, user property and
 * exposure flag, and tests that swap BaseApp.adInfo or appInfo put them back in finally blocks.
 */
package com.velvidex.b.base.ad

import android.view.View
import android.widget.TextView
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.hit.UserProperty
import com.coohua.adsdkgroup.mid.MidHitService
import com.sun.net.httpserver.HttpServer
import com.velvidex.b.base.GameActivity
import com.velvidex.b.base.GameTestBase
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.base.g5.type.GeneralImgDrawAd
import com.velvidex.b.base.ad.base.g5.type.GeneralImgNativeAd
import com.velvidex.b.base.ad.base.g5.type.GeneralImgTempAd
import com.velvidex.b.base.ad.group.G10AdShow
import com.velvidex.b.base.ad.group.G1AdShow
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.call.JsCallNative.G1710
import com.velvidex.b.base.js.call.JsCallNative.G5
import com.velvidex.b.base.tool.SignUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.store.MStoreKey.KEY_OPEN_APP_TIMES
import com.velvidex.base.library.tool.MStore
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/** The page's ad calls; the SDK stand-in's ad is a dialog with "finish" and "skip" buttons. */
@RunWith(RobolectricTestRunner::class)
class AdsTest : GameTestBase() {
    private val sdk get() = AdSDK.instance()

    /**
     * JUnit runs the superclass's openGame before this method, so the game activity already
     * exists. Tests that set isCanExposure to false or clear userProperty rely on this reset for
     * the next test.
     */
    @Before
    fun sdkReady() {
        sdk.application = RuntimeEnvironment.getApplication()
        sdk.userProperty = UserProperty.Builder().build()
        sdk.isCanExposure = true
    }

    private fun ad() = ShadowDialog.getLatestDialog()
    /**
     * The label of the open ad, such as "广告 1005848", is the first visible TextView text in its
     * window; tests use it to tell which ad id was shown.
     */
    private fun adShown() = ad().window!!.decorView.texts()[0]
    /**
     * Comparing this count before and after a call shows whether the call opened a new ad dialog.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().size

    /** Taps the ad's button after [watch] s (a finish needs MIN_WATCH_MS). */
    private fun tap(tag: String, watch: Long = 6) {
        // Idling first keeps the ad on screen for [watch] seconds; with watch 0, a "finish" counts
        // as too soon, which g10FullScreenAndRewardVideo relies on. The idle after the click lets
        // the page callback get posted.
        idle(watch)
        ad().window!!.decorView.findViewWithTag<View>(tag).performClick()
        idle()
    }

    private fun reply(function: String = "showVideoAdCallback") = JSONObject(page(function))
    private fun result(function: String = "showVideoAdCallback") = reply(function).getString("result")
    private fun resultEcpm() = reply().run { listOf(getString("result"), getString("ecpm")) }
    /**
     * The payload of the newest "AdEvent" hit; its ecpm is the value that the page reply and the
     * report request are expected to carry. last throws if no such event was recorded.
     */
    private fun lastAd() = MidHitService.events.last { it.first == "AdEvent" }.second
    /**
     * Works only for a toast with a custom view, such as the one built from toastObject or prompt.
     */
    private fun viewToast(id: Int) = ShadowToast.getLatestToast().view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun initAdSdkOnceAndDelegates() {
        (AdManager::class.java.getDeclaredField("isInited").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        sdk.application = null
        sdk.userProperty = null
        AdManager.initAdSdk()
        assertTrue(AdManager.adSdkIsValid())
        // The first real init counts one app open; the second call below leaves userProperty null
        // and the count at 1, which shows the flag blocks re-running.
        assertEquals(1, MStore.getInt(KEY_OPEN_APP_TIMES))
        sdk.userProperty = null
        AdManager.initAdSdk()
        assertNull(sdk.userProperty)
        assertEquals(1, MStore.getInt(KEY_OPEN_APP_TIMES))

        assertTrue(AdManager.isShowAd())
        AppCache.Lock.lockOne = true
        assertFalse(AdManager.isShowAd())
        // Positions 1, 2 and 3 map to the native, draw and template image delegates. Position 4
        // gives null and a "配置错误!" toast.
        assertEquals(listOf(GeneralImgNativeAd::class, GeneralImgDrawAd::class, GeneralImgTempAd::class),
            (1..3).map { AdManager.getDelegate(it)!!::class })
        assertNull(AdManager.getDelegate(4))
        assertEquals("配置错误!", toast())
    }

    @Test
    fun rewardVideoInAppGroup() {
        val posts = LinkedBlockingQueue<String>()
        // Port 0 binds a free port. Each request is queued as path plus "?" plus body, and every
        // request gets code 0.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                posts.add(ex.requestURI.path + "?" + ex.requestBody.readBytes().decodeToString())
                val body = "{\"code\":0,\"data\":{}}".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val proxyPort = System.getProperty("http.proxyPort")
        // Points http.proxyPort at this server so the report request lands here; the old value is
        // put back in finally.
        System.setProperty("http.proxyPort", "${server.address.port}")
        try {
            val json = """{"posName":"task","extra":"x","toastObject":{"content":"看完领奖","color":"#ffffff","styles":[]}}"""
            G1710.showVideoAD(json)
            idle()
            assertEquals("看完领奖", viewToast(R.id.tv_content))
            assertEquals("广告 1005848", adShown())
            val shown = dialogs()
            // A second call while the first ad is still open must not open another dialog.
            G1710.showVideoAD(json)
            assertEquals(shown, dialogs())
            tap("finish")
            // The report is sent off the main thread, so the test waits up to 5 s for it.
            val post = posts.poll(5, TimeUnit.SECONDS)!!
            val ecpm = lastAd().getInt("ecpm")
            // The report must carry extra, num equal to the event's ecpm, and a sign computed over
            // that ecpm text. The toastObject must not be forwarded.
            for (part in listOf("/video/look/report?", "extra=x&", "num=$ecpm&", "sign=${SignUtils.getCommonSign("$ecpm")}")) assertTrue(post, part in post)
            assertFalse(post, "toastObject" in post)
            await { "showVideoAdCallback" in "${web.lastEvaluatedJavascript}" }
            assertEquals(listOf("success", "$ecpm"), resultEcpm())
        } finally {
            System.setProperty("http.proxyPort", proxyPort)
            server.stop(0)
        }

        val json = """{"posName":"task"}"""
        // In group g7, G1AdShow replies with ecpm as a number, skip 0 and a hid field, unlike the
        // string ecpm of the G1710 path.
        asBuild(group = "g7") { G1AdShow().showVideoAD(json); tap("finish") }
        reply().run { assertEquals(listOf("success", lastAd().getInt("ecpm"), 0, true), listOf(getString("result"), getInt("ecpm"), getInt("skip"), has("hid"))) }
        G1AdShow().showVideoAD(json)
        tap("skip", 0)
        assertEquals("skip", result())
        // With exposure blocked, the page gets "error" and the group's limit message appears as a
        // toast.
        sdk.isCanExposure = false
        G1AdShow().showVideoAD(json)
        idle()
        assertEquals("error", result())
        assertEquals(AppCache.Group.data.limitAdExposureMsg, toast())

        sdk.isCanExposure = true
        // Without a user property, the call shows no dialog and sends nothing to the page, so both
        // the count and the last script stay unchanged.
        sdk.userProperty = null
        val page = web.lastEvaluatedJavascript
        val shown = dialogs()
        G1AdShow().showVideoAD(json)
        idle()
        assertEquals(listOf(shown, page), listOf(dialogs(), web.lastEvaluatedJavascript))
    }

    @Test
    fun g10FullScreenAndRewardVideo() {
        val g10 = G10AdShow()
        // videoType 1 picks the full-screen ad 1005851. The prompt's need of 2 appears in the
        // award toast.
        val full = """{"posName":"p","videoType":1,"prompt":{"status":1,"need":2}}"""
        g10.showVideoAD(full)
        idle()
        assertEquals("广告 1005851", adShown())
        assertEquals("再看2个视频即可提现", viewToast(R.id.ad_award_content))
        tap("finish")
        assertEquals(listOf("success", "${lastAd().getInt("ecpm")}"), resultEcpm())
        g10.showVideoAD(full)
        tap("skip", 0)
        assertEquals(listOf("skip", "${lastAd().getInt("ecpm")}"), resultEcpm())

        // finished too soon (time-illegal) or failed: an error, then the fallback screen ad
        g10.showVideoAD(full)
        // Finishing after 0 s is refused: the page gets "error" and the screen ad 1005849 opens as
        // a fallback.
        tap("finish", 0)
        assertEquals(listOf("error", "广告 1005849"), listOf(result(), adShown()))
        val real = BaseApp.adInfo
        // A full-screen position of 0 also ends in an error plus the fallback. assertNotSame shows
        // that a new dialog was opened rather than the old one left in place.
        BaseApp.adInfo = object : IAdInfo by real { override fun adPosFullscreen() = 0 }
        try {
            val before = ad()
            g10.showVideoAD(full)
            idle()
            assertNotSame(before, ad())
            assertEquals(listOf("error", "广告 1005849"), listOf(result(), adShown()))
        } finally {
            BaseApp.adInfo = real
        }
        sdk.isCanExposure = false
        g10.showVideoAD(full)
        idle()
        // no fallback screen ad after an exposure limit
        assertEquals(listOf("error", "曝光限制", Pos.FULLSCREEN_AD), listOf(result(), lastAd().getString("msg"), lastAd().getInt("pos")))

        // Without videoType the reward ad 1005848 is used, and the plain "toast" field becomes a
        // normal toast.
        sdk.isCanExposure = true
        g10.showVideoAD("""{"posName":"p","toast":"视频加载中"}""")
        idle()
        assertEquals(listOf("广告 1005848", "视频加载中"), listOf(adShown(), toast()))
        tap("finish")
        assertEquals("success", result())
    }

    @Test
    fun fullScreenAndScreenAds() {
        // Both buttons close the full-screen ad with the same "full_screen_close" reply.
        for (button in listOf("finish", "skip")) {
            G1710.showFullScreenAds("""{"posName":"f"}""")
            assertEquals("广告 1005851", adShown())
            tap(button)
            assertEquals("full_screen_close", result("fullScreenAdsCallBack"))
        }
        G1710.showScreenAds("""{"posName":"s"}""")
        idle()
        // A screen ad reports "success" as soon as it shows, then "screen_close" when it is
        // dismissed.
        assertEquals(listOf("广告 1005849", "success"), listOf(adShown(), result("screenAdsCallBack")))
        tap("skip", 0)
        assertEquals("screen_close", result("screenAdsCallBack"))
        // Text that is not JSON gets an "error" reply instead of an ad.
        G1710.showScreenAds("bad")
        assertEquals("error", result("screenAdsCallBack"))
        sdk.isCanExposure = false
        G1710.showFullScreenAds("{}")
        idle()
        assertEquals("error", result("fullScreenAdsCallBack"))
        G1710.showScreenAds("{}")
        idle()
        assertEquals("error", result("screenAdsCallBack"))
    }

    @Test
    fun g5VideoAndInsertAds() {
        val tips = """{"list":[{"content":"看完领奖励","time":0}]}"""
        // The toast list entry is shown as a plain toast while ad 1005848 plays.
        G5.callNativeWithCallbackAsync("callNativeVideo", """{"origin":"o","position":3,"toast":$tips}""")
        idle()
        assertEquals(listOf("广告 1005848", "看完领奖励"), listOf(adShown(), toast()))
        tap("finish")
        // G5 replies through nativeCallbackJs, wrapping the function name and its params object.
        reply("nativeCallbackJs").run {
            assertEquals("callNativeVideo", getString("func"))
            assertEquals("{\"result\":\"success\"}", getJSONObject("params").toString())
        }
        // No idle is needed here because tap idles before clicking.
        G5.callNativeWithCallbackAsync("callNativeVideoWithEcpm", "{}")
        tap("finish")
        reply("nativeCallbackJs").getJSONObject("params").run {
            assertEquals(listOf("success", lastAd().getInt("ecpm")), listOf(getString("result"), getInt("ecpm")))
        }
        for (function in listOf("alertInsertAd", "alertInsertAdNow")) {
            val shown = dialogs()
            // Both insert functions accept empty params and each opens exactly one new dialog with
            // the screen ad 1005849.
            G5.callNativeWithCallbackAsync(function, "")
            idle()
            assertEquals(listOf(shown + 1, "广告 1005849"), listOf(dialogs(), adShown()))
        }
    }

    @Test
    fun hotSplash() {
        // isShowAd() returns the open-count threshold; storing threshold + 1 makes the app
        // eligible for the hot splash.
        val threshold = AppCache.Group.data.isShowAd()
        val hot = AppCache.Group.data.hotTime
        MStore.putInt(KEY_OPEN_APP_TIMES, threshold + 1)
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        controller.pause().stop()
        // hotTime is in ms, so the test idles one second past it, measured in seconds, before
        // bringing the activity back.
        idle(hot / 1000 + 1)
        controller.start()
        val intent = shadowOf(controller.get()).nextStartedActivity!!
        assertEquals(SplashHotActivity::class.java.name, intent.component!!.className)
        val splash = Robolectric.buildActivity(SplashHotActivity::class.java, intent).setup().get()
        assertEquals("广告 1005845", adShown())
        tap("skip", 0)
        assertTrue(splash.isFinishing)

        // showSplashHotActivityAd takes the background time in ms; the helper reports whether the
        // top activity started anything.
        fun opens(background: Long = hot + 1): Boolean {
            BaseApp.adInfo.showSplashHotActivityAd(background)
            return shadowOf(BaseApp.topActivity).nextStartedActivity != null
        }
        // A background time equal to hotTime is not enough; it must be strictly greater.
        assertFalse(opens(hot))
        AppCache.Lock.lockTwo = true
        assertFalse(opens())
        AppCache.Lock.lockTwo = false
        sdk.userProperty = null
        assertFalse(opens())
        sdk.userProperty = UserProperty.Builder().build()
        // An open count equal to the threshold blocks the splash; one more allows it.
        MStore.putInt(KEY_OPEN_APP_TIMES, threshold)
        assertFalse(opens())
        MStore.putInt(KEY_OPEN_APP_TIMES, threshold + 1)
        assertTrue(opens())
    }
}
