/*
 * Robolectric tests that drive the game page's bridge through G1710 and G5 and check the visible
 * effects. These are what is sent back to the page, started intents, toasts, dialogs, clipboard,
 * vibrator, stats and cached user state. Most checks read only the newest item of each kind, so
 * calls and assertions have to stay in step.
 */
package com.velvidex.b.base

import android.content.*
import android.content.pm.*
import android.graphics.Color
import android.net.Uri
import android.os.*
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.*
import android.widget.TextView
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.mid.MidHitService
import com.velvidex.b.base.clip.*
import com.velvidex.b.base.js.call.*
import com.velvidex.b.base.js.call.JsCallNative.G1710
import com.velvidex.b.base.js.call.JsCallNative.G5
import com.velvidex.b.base.tool.RSAUtils
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.StepLogin
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.net.request.*
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import org.json.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.lang.ref.WeakReference
import java.security.KeyPairGenerator
import javax.crypto.Cipher

/** Issue 5: the page's calls with the game page on top. */
@RunWith(RobolectricTestRunner::class)
class GameBridgeTest : GameTestBase() {
    /**
     * Parses what was sent to the page for function and returns its result field; fails if that is
     * not JSON with a result.
     */
    private fun result(function: String) = JSONObject(page(function)).getString("result")

    /**
     * Wraps function and parameter into one businessMethod call. parameter is inserted into the
     * string as is, so it must already be a JSON value.
     */
    private fun business(function: String, parameter: String) =
        G1710.businessMethod(j("{'function':'$function','parameter':$parameter}"))

    /** the last stat, which must be [event] */
    private fun hit(event: String) = MidHitService.events.last().also { assertEquals(event, it.first) }.second.toString()

    @Test
    fun loadingViewAndDeviceInfo() {
        val content = game.findViewById<ViewGroup>(android.R.id.content)
        // The loading overlay is expected to be the last child of the content view.
        val loading = content.getChildAt(content.childCount - 1)
        assertEquals(listOf("加载中…"), loading.texts())
        G5.handleJsCall("hideLoading", "")
        assertEquals(View.GONE, loading.visibility)
        // Shown again to check that getCommentInfo hides it too, not only hideLoading.
        loading.visibility = View.VISIBLE
        G1710.getCommentInfo()
        assertEquals(View.GONE, loading.visibility)
        // The init callback to the page and listDeviceInfo must both equal the default params, and
        // checkUpdate returns an empty string.
        val defaults = MParams.with().putDefault().params.toString()
        assertEquals(defaults, page("cocosInitCallback"))
        assertEquals(defaults, G5.callNative("listDeviceInfo", null))
        assertEquals("", G5.callNative("checkUpdate", "{}"))
    }

    @Test
    fun gameLoadOver() {
        // Set before load-over. The test later expects the real-name dialog and one extra content
        // child for the debug plugin.
        AppCache.Lock.lockOne = true
        MStore.putBoolean(MStoreKey.KEY_SHOW_DEBUG_VIEW, true)
        val content = game.findViewById<ViewGroup>(android.R.id.content)
        val views = content.childCount
        // Both bridges report load-over, and each hot_update_time (5 and 7) must reach its own
        // GameLoadOver stat.
        G1710.gameLoadOver(j("{'hotUpdateTime':5}"))
        G5.handleJsCall("gameLoadOver", j("{'hotUpdateTime':7}"))
        idle()
        val events = MidHitService.events.map { it.first + it.second }
        assertTrue(events.containsAll(listOf(5, 7).map { j("GameLoadOver{'hot_update_time':$it}") }))
        assertTrue(events.any { it.startsWith("AppPerformance") })
        assertNotEquals(0, game.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        // Not shown after the first idle; it appears only after idle(3).
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        idle(3)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(game.getString(R.string.game_real_name_title), shadowOf(dialog).title)
        assertTrue(dialog.isShowing)
        assertEquals(views + 1, content.childCount) // the debug plugin
        // Destroys the plugin this test caused to be created.
        DebugPlugin.instance.destroyDebugPlugin()
    }

    @Test
    fun openNativeView() {
        fun open(url: String): Intent? {
            G1710.openNativeView(j("{'url':'ne://$url'}"))
            assertEquals("success", result("openNativeViewCallback"))
            return started()
        }
        assertTrue(open("privacy")!!.carries(MUrlGet.userPrivacyUrl()))
        assertTrue(open("agreement")!!.carries(MUrlGet.userAgreementUrl()))
        // joinQQGroup starts nothing here and shows a toast instead.
        assertNull(open("joinQQGroup"))
        assertEquals("未安装手机QQ或安装的版本不支持", toast())
        assertTrue(open("about")!!.opens(AboutActivity::class.java))
        assertTrue(open("go_kefu_h5")!!.carries(MUrlGet.keFuUrl()))
        assertNull(open("nowhere"))
        // Malformed JSON answers error.
        G1710.openNativeView("{url")
        assertEquals("error", result("openNativeViewCallback"))

        // Logs in through MNet and saves the user. write_off then starts nothing until the
        // dialog's OK is clicked; after that the user is logged out, 账号已注销 is toasted and
        // LoginActivity is started.
        MNet.login(null, object : BaseDataCallback<JSONObject>() {
            override fun onCallback(data: JSONObject) =
                AppCache.User.save(data.getString("userId"), data.getString("accessKey"), true)
        })
        await { AppCache.User.isLogin() }
        assertNull(open("write_off"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_ok).performClick()
        await { !AppCache.User.isLogin() }
        assertEquals("账号已注销", toast())
        assertTrue(started()!!.opens(LoginActivity::class.java))
    }

    @Test
    fun openPages() {
        // hideNavBar 1 must arrive as an extra true; when it is omitted, the extra is false. A
        // blank url starts nothing.
        G1710.openWebView(j("{'url':'https://a.example/','hideNavBar':1}"))
        started()!!.run { assertTrue(opens(BrowserActivity::class.java) && carries("https://a.example/") && carries(true)) }
        assertEquals("success", result("openWebViewCallback"))
        G1710.openWebView(j("{'url':'https://b.example/'}"))
        started()!!.run { assertTrue(carries("https://b.example/") && carries(false)) }
        G1710.openWebView(j("{'url':' '}"))
        assertNull(started())

        G1710.openKefu(null)
        G5.handleJsCall("navigateOnlineService", "")
        G5.handleJsCall("navigateAgreement", "")
        G5.handleJsCall("navigatePrivacy", "")
        G1710.openAbout()
        // started() yields these intents newest first: openAbout's, then privacy, agreement, the
        // online-service chat page and openKefu's. That is the reverse of the calls above.
        assertTrue(started()!!.opens(AboutActivity::class.java))
        assertTrue(started()!!.carries(MUrlGet.userPrivacyUrl()))
        assertTrue(started()!!.carries(MUrlGet.userAgreementUrl()))
        started()!!.run { assertTrue(extras!!.keySet().any { "${extras!!.get(it)}".startsWith("https://chat.example/") }) }
        assertTrue(started()!!.carries(MUrlGet.keFuUrl()))

        // Resets group data and runs the guest login so group info is fetched again; the wait ends
        // once a qq value has arrived.
        AppCache.Group.data = AppCache.GroupData()
        StepLogin.onLoginSuccess(WeakReference(null), guest = true)
        await { AppCache.Group.data.qq.isNotEmpty() } // the stand-in's group.json
        G1710.openChat()
        // openChat copies the group number to the clipboard and, with no app resolving its link,
        // shows the not-installed toast.
        assertEquals("651830274", game.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("未安装手机QQ或安装的版本不支持", toast())
        val qq = Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com" +
            "%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DfG7kQ2mXv9TzLw3R"))
        // Once a package resolves the link intent, openChat starts an intent with exactly that
        // data.
        shadowOf(game.packageManager).addResolveInfoForIntent(qq, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.tencent.mobileqq"; name = "Jump" }
        })
        G1710.openChat()
        assertEquals(qq.data, started()!!.data)
    }

    @Test
    fun clipboardVibrationToastsAndErrors() {
        G5.handleJsCall("copyStrToClipboard", j("{'content':'abc'}"))
        // Blank content is neither copied nor toasted: the clipboard keeps abc and only one toast
        // was shown.
        G5.handleJsCall("copyStrToClipboard", j("{'content':' '}"))
        assertEquals("abc", game.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals(listOf(1, "已复制到剪切板"), listOf(ShadowToast.shownToastCount(), toast()))

        // Reads the payload MLog recorded after 震动成功： on the newest line.
        val vibrated = { MLog.recentLines.last().substringAfter("震动成功：") }
        G5.handleJsCall("startVibrate", "")
        // startVibrate with no argument uses 150 ms at amplitude 200; startVibrateConfig replaces
        // only the duration.
        assertEquals(j("{'duration': [150], 'amplitude': [200]}"), vibrated())
        assertTrue(shadowOf(game.getSystemService(Vibrator::class.java)).isVibrating)
        G5.handleJsCall("startVibrateConfig", j("{'duration':'300'}"))
        assertEquals(j("{'duration': [300], 'amplitude': [200]}"), vibrated())
        Thread { G5.handleJsCall("startVibrateConfig", j("{'duration':'abc'}")) }.apply { start(); join() }
        idle() // posted from the page's thread: a duration that is no number must not crash the UI thread
        business("vibrate", "{'duration':80,'amplitude':100}")
        assertEquals(j("{'duration': [80], 'amplitude': [100]}"), vibrated())
        // Under build group g7, deviceVibrate logs its raw parameters unchanged, fractional
        // duration included.
        asBuild(group = "g7") { JsCallNative.deviceVibrate(j("{'duration':0.15,'amplitude':200}")) }
        assertEquals(j("{'duration':0.15,'amplitude':200}"), vibrated())

        business("showToast", "{'content':'你好'}")
        assertEquals("你好", toast())
        // The style start 4, end 7 must become one red ForegroundColorSpan over [4, 7) in
        // tv_content, and the title comes first among the toast's texts.
        business("showToastObject", "{'content':'恭喜获得100金币','title':'奖励','color':'#ffffff'," +
            "'styles':[{'start':4,'end':7,'color':'#ff0000'}]}")
        val view = ShadowToast.getLatestToast().view!!
        assertEquals(listOf("奖励", "恭喜获得100金币"), view.texts())
        val text = view.findViewById<TextView>(R.id.tv_content).text as Spanned
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(listOf(Color.RED, 4, 7), listOf(span.foregroundColor, text.getSpanStart(span), text.getSpanEnd(span)))

        // Three error paths feed AdSDK.cosFails. cocosLog records an empty first value with its
        // details as the second.
        business("cosFailData", "{'ex':'E1','eMsg':'M1'}")
        assertEquals("E1" to "M1", AdSDK.cosFails.last())
        G1710.cocosLog(j("{'info':'i','details':'D2'}"))
        assertEquals("" to "D2", AdSDK.cosFails.last())
        G5.handleJsCall("cocosCrash", j("{'exception':'E3','msg':'M3'}"))
        assertEquals("E3" to "M3", AdSDK.cosFails.last())
    }

    @Test
    fun statsFromThePage() {
        // sensorHit forwards paramJson unchanged, and event Click is sent as AppClick.
        G1710.sensorHit(j("{'event':'WebPageView','paramJson':{'page_name':'Home','element_uri':'u1'}}"))
        assertEquals(j("{'page_name':'Home','element_uri':'u1'}"), hit("WebPageView"))
        val click = j("{'page_name':'P','element_page':'EP','element_name':'EN','element_uri':'u2'}")
        G1710.sensorHit(j("{'event':'Click','paramJson':$click}"))
        assertEquals(click, hit("AppClick"))
        // hitPage fills element_uri with an empty string. hitLevelPass maps level, adCount and
        // mode to extend1..3 under the fixed Level/Pass names.
        G5.handleJsCall("hitPage", j("{'pageName':'Shop'}"))
        assertEquals(j("{'page_name':'Shop','element_uri':''}"), hit("WebPageView"))
        G5.handleJsCall("hitClick", j("{'elementPage':'Shop','elementName':'Buy'}"))
        assertEquals(j("{'element_page':'Shop','element_name':'Buy'}"), hit("AppClick"))
        G5.handleJsCall("hitLevelPass", j("{'level':'3','adCount':'2','mode':'hard'}"))
        assertEquals(j("{'element_page':'Level','element_name':'Pass','extend1':'3','extend2':'2','extend3':'hard'}"),
            hit("LevelPass"))
    }

    @Test
    fun versionIconClipAndCash() {
        // Both update checks toast that the version is current: two toasts in total.
        G1710.checkVersion()
        G5.handleJsCall("checkUpdate", "")
        assertEquals(listOf(2, "当前已是最新版本"), listOf(ShadowToast.shownToastCount(), toast()))

        // Each isShowIcon value must set the flag and decide whether login_title is shown on a
        // LoginActivity built under the clip flavor.
        for (show in listOf(false, true)) {
            G1710.isShowIcon(j("{'isShow':'$show'}"))
            assertEquals(show, JsCallNative.isShowIcon)
            val login = asBuild(flavor = "clip") { buildActivity(LoginActivity::class.java).setup().get() }
            assertEquals(show, login.findViewById<View>(com.velvidex.base.R.id.login_title).isShown)
        }

        G1710.clipVideo()
        val clip = buildActivity(ClipVideoActivity::class.java, started()).setup().get()
        // Five idle rounds let the download reach 100% before the texts are read.
        idle(5)
        assertTrue(clip.window.decorView.texts().contains("下载完成 100%"))

        G1710.openCashList(j("{'title':'提现成功','amount':'0.3','list':[{'title':'新人红包','amount':'0.3'}]}"))
        val cash = buildActivity(CashResultActivity::class.java, started()).setup().get()
        // The amount gets a ' 元' suffix, and each list item is its title, four spaces and its
        // amount.
        assertTrue(cash.window.decorView.texts().containsAll(listOf("提现成功", "0.3 元", "新人红包    0.3 元")))
    }

    @Test
    fun account() {
        G1710.loginWeChat()
        assertTrue(started()!!.opens(LoginActivity::class.java))
        assertEquals("success", result("wechartLoginCallback"))

        openGame()
        AppCache.User.save("1", "key", false)
        // logout must clear the saved user and finish the game activity.
        G5.handleJsCall("logout", "")
        assertFalse(AppCache.User.isLogin())
        assertTrue(game.isFinishing)

        openGame()
        AppCache.User.save("1", "key", false)
        // tokenExpired logs out and opens LoginActivity only after the dialog's OK is clicked.
        G5.handleJsCall("tokenExpired", "")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_ok).performClick()
        assertFalse(AppCache.User.isLogin())
        assertTrue(started()!!.opens(LoginActivity::class.java))

        G1710.unRegist() // the server does not know this user
        await { toast()?.startsWith("注销失败") == true }
    }

    @Test
    fun rsaService() {
        // Round-trips RSAUtils with a fresh 512-bit key pair: its public-key output must decrypt
        // with PKCS#1 padding.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(512) }.genKeyPair()
        val sealed = RSAUtils.encryptByPublicKey("hello".toByteArray(), Base64.encodeToString(keys.public.encoded, 0))
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        assertEquals("hello", String(rsa.doFinal(sealed)))

        G1710.rsaService(j("{'data':'hello'}"))
        val sent = page("RsaCallback")
        // Only URL-safe Base64 characters, with no line breaks, may appear in what is sent to the
        // page.
        assertTrue(sent.matches(Regex("[A-Za-z0-9_=-]+")))
        assertEquals(64, Base64.decode(sent, Base64.URL_SAFE).size) // one block of the app's 512-bit key
        // Malformed JSON sends an empty string.
        G1710.rsaService("{data")
        assertEquals("", page("RsaCallback"))
    }

    @Test
    fun nativeCallsReachThePage() {
        fun sent(function: String, json: String) = assertEquals(j(json), page(function))
        NativeCallJs.G1710.callSuccess("f1")
        sent("f1", "{'result':'success'}")
        NativeCallJs.G1710.callSkip("f2")
        sent("f2", "{'result':'skip'}")
        NativeCallJs.G1710.callError("f3")
        sent("f3", "{'result':'error'}")
        // callVideoSuccess sends the ecpm as a string, while G5.callback keeps the number 120.
        NativeCallJs.G1710.callVideoSuccess("f4", 120)
        sent("f4", "{'result':'success','ecpm':'120'}")
        NativeCallJs.G5.callback(mapOf("ecpm" to 120), "f5")
        // G5 calls arrive under nativeCallbackJs, naming the function in both function and func;
        // callGameReload sends empty params.
        sent("nativeCallbackJs", "{'params':{'ecpm':120},'function':'f5','func':'f5'}")
        NativeCallJs.G5.callGameReload()
        sent("nativeCallbackJs", "{'params':'','function':'gameReload','func':'gameReload'}")
    }
}
