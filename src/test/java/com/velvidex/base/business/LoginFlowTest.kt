/*
 * Tests the login screen and launch under Robolectric: injected infos, WeChat and guest login, the
 * privacy checkbox and its hint dialog, the agreement pages, and foreground/background handling.
 * flavor swaps BaseApp.appInfo for an AppInfoImpl delegate that overrides only the flavor and the
 * debug flag. tick moves the shadow clock past DoubleClick's window, so a later tap is not
 * swallowed as a repeat. answer builds the intent that WeChat would send. Login finishes
 * asynchronously, so tests poll with waitFor until the activity finishes.
 */
package com.velvidex.base.business

import android.app.*
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.*
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.hit.UserProperty
import com.coohua.adsdkgroup.mid.MidHitService
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.velvidex.TestEnv
import com.velvidex.app.*
import com.velvidex.b.base.GameActivity
import com.velvidex.b.base.ad.AdManager
import com.velvidex.b.base.ad.SplashHotActivity
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

/** Issue 4: launch, WeChat and guest login, privacy box, agreement pages, foreground/background. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestEnv.setUp()
        // leave DoubleClick's 500 ms window, whatever an earlier test clicked
        tick(); DoubleClick.doubleClick(); tick()
    }

    /**
     * The default 1000 ms is longer than DoubleClick's window.
     */
    private fun tick(ms: Long = 1000) = ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
    private fun flavor(f: String, debug: Boolean = false) {
        BaseApp.appInfo = object : IAppInfo by AppInfoImpl() {
            override fun flavor() = f
            override fun isDebug() = debug
        }
    }
    private fun login(): Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun tap(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }
    private fun box(a: Activity) = a.findViewById<CheckBox>(R.id.checkbox_login)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun waitFor(cond: () -> Boolean) {
        // Polls in real time for up to 10 s, idling the looper every 10 ms. The final assert turns
        // a timeout into a failure.
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        assertTrue(cond())
    }
    /**
     * Reads started intents until one targets GameActivity or none are left; every intent read is
     * removed from the queue.
     */
    private fun startedGame() = generateSequence { shadowOf(app).nextStartedActivity }
        .any { it.component?.className == GameActivity::class.java.name }

    /** The answer as WeChat sends it: the response bundle plus the token and checksum handleIntent checks. */
    private fun answer(err: Int, code: String? = null) {
        val resp = SendAuth.Resp().apply { errCode = err; this.code = code }
        val content = "weixin://sendresp?appid=" + BaseApp.appInfo.wxAppId()
        // The same version value goes into both the extra and the checksum, so the two agree when
        // handleIntent checks them.
        val ver = 0x28000000
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", ver).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, ver, "com.tencent.mm"))
        // WXEntryActivity finishes itself during create once it has handled the answer.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).create().get()
        assertTrue(entry.isFinishing)
        idle()
    }

    @Test
    fun launchInjectsInfosAndShowsGuestOnlyInDebugOrShenHe() {
        assertTrue(app is App && BaseApp.adInfo is AdInfoImpl && BaseApp.appFunc is AppFuncImpl)
        assertFalse(MStore.getBoolean(MStoreKey.APP_FIRST_OPEN, true))
        // The guest button is hidden by default. It is shown in the "shenhe" flavor and in any
        // debug build.
        assertEquals(View.GONE, login().findViewById<View>(R.id.guest_login).visibility)
        flavor("shenhe")
        assertEquals(View.VISIBLE, login().findViewById<View>(R.id.guest_login).visibility)
        flavor("toufang", debug = true)
        assertEquals(View.VISIBLE, login().findViewById<View>(R.id.guest_login).visibility)
    }

    @Test
    fun wechatButtonWithoutWechatRefusedAndTooSoon() {
        val a = login()
        tap(a, R.id.wechat_login)
        assertEquals("您尚未安装微信，请先安装微信", toast())
        // The second tap comes within DoubleClick's window, so it is ignored and the toast count
        // stays at 1.
        tap(a, R.id.wechat_login)
        assertEquals(1, ShadowToast.shownToastCount())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // Installing the package alone is not enough to launch; the clock must also move, or the
        // tap would be dropped.
        tick()
        tap(a, R.id.wechat_login)
        assertEquals("发起微信登陆失败", toast())
    }

    @Test
    fun wechatAnswerLogsInOrShowsToasts() {
        val a = login()
        // ERR_OK with an empty code still counts as a failure. The cancel and denied codes each
        // get their own toast, and none of them logs in.
        answer(BaseResp.ErrCode.ERR_OK, "")
        assertEquals("登陆失败，请重新登陆", toast())
        answer(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("微信登陆取消", toast())
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED)
        assertEquals("微信登陆失败", toast())
        assertFalse(AppCache.User.isLogin())

        // A real code logs in as a non-anonymous user, makes the ad SDK valid and opens the game.
        answer(BaseResp.ErrCode.ERR_OK, "wx-code-1")
        waitFor { a.isFinishing }
        assertTrue(AppCache.User.isLogin() && !AppCache.User.isAnonymous())
        assertTrue(AdManager.adSdkIsValid())
        assertTrue(startedGame())
    }

    @Test
    fun guestLoginFromGuestButtonAndFromWechatInClip() {
        flavor("toufang", debug = true)
        val a = login()
        tap(a, R.id.guest_login)
        waitFor { a.isFinishing }
        assertTrue(AppCache.User.isAnonymous() && startedGame())
        val first = AppCache.User.userId

        // In the "clip" flavor the WeChat button does a guest login, and each guest login gets a
        // new userId.
        flavor("clip")
        val b = login()
        tick()
        tap(b, R.id.wechat_login)
        waitFor { b.isFinishing }
        assertTrue(AppCache.User.isAnonymous() && startedGame())
        assertNotEquals(first, AppCache.User.userId)
    }

    @Test
    fun privacyBoxRulesAndHintDialog() {
        // The box starts checked, except in "shenhe" or when lockTwo is set; tapping textView2
        // toggles it.
        assertTrue(box(login()).isChecked)
        flavor("shenhe")
        assertFalse(box(login()).isChecked)
        flavor("toufang")
        AppCache.Lock.lockTwo = true
        val a = login()
        assertFalse(box(a).isChecked)
        tap(a, R.id.textView2)
        assertTrue(box(a).isChecked)
        tap(a, R.id.textView2)

        tap(a, R.id.wechat_login)
        // With the box unchecked, WeChat login first asks through a dialog. The negative button
        // leaves the box unchecked and starts nothing, so no toast appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(box(a).isChecked)
        assertEquals(0, ShadowToast.shownToastCount())

        tick()
        tap(a, R.id.wechat_login)
        // The positive button checks the box and continues to WeChat, which ends in the
        // not-installed toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(box(a).isChecked)
        assertEquals("您尚未安装微信，请先安装微信", toast())
    }

    @Test
    fun agreementAndPrivacyOpenBrowser() {
        val a = login()
        // Clears earlier intents, so the next one read is the agreement page's.
        shadowOf(app).clearNextStartedActivities()
        tap(a, R.id.agreement)
        val agreement = shadowOf(app).nextStartedActivity
        assertEquals(MUrlGet.userAgreementUrl(), agreement.getStringExtra("url"))
        tick()
        tap(a, R.id.privacy)
        assertEquals(MUrlGet.userPrivacyUrl(), shadowOf(app).nextStartedActivity.getStringExtra("url"))

        // The BrowserActivity built from that intent loads the same url into its WebView, and its
        // back button finishes it.
        val page = Robolectric.buildActivity(BrowserActivity::class.java, agreement).setup().get()
        assertEquals(MUrlGet.userAgreementUrl(), shadowOf(page.findViewById<WebView>(R.id.browser_web_view)).lastLoadedUrl)
        tap(page, R.id.browser_back)
        assertTrue(page.isFinishing)
    }

    @Test
    fun foregroundBackgroundStatsAndHotSplash() {
        MStore.putInt(MStoreKey.KEY_OPEN_APP_TIMES, 5)
        val sdk = AdSDK.instance()
        val was = Triple(AppCache.Group.data.hotTime, sdk.application, sdk.userProperty)
        // A hotTime of 1000 ms with 5 s in the background, plus an open count of 5, makes the
        // restart open the hot splash. The SDK fields changed here are put back at the end.
        AppCache.Group.data.hotTime = 1000
        sdk.init(app, app, "k", 1556, "app", false, true)
        sdk.upDateUserProperty(UserProperty.Builder().build())
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        c.pause().stop()
        tick(5000)
        shadowOf(app).clearNextStartedActivities()
        c.restart()
        val events = MidHitService.events
        assertTrue(events.last { it.first == "AppBackground" }.second.has("foreground_duration"))
        assertEquals(5000L, events.last { it.first == "AppForeground" }.second.getLong("background_duration"))
        assertEquals(SplashHotActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        c.pause().stop()
        // The old stopped instance may still be referenced, but the new one's start marks the app
        // as foreground.
        Robolectric.buildActivity(LoginActivity::class.java).setup() // a new instance, the old one not yet collected
        assertTrue(BaseApp.isAppForeground)
        AppCache.Group.data.hotTime = was.first
        sdk.application = was.second
        sdk.userProperty = was.third
    }
}
