/*
 * Robolectric tests for small tools: the statistics helpers whose events end up in MidHitService,
 * clipboard copy and vibration through MTool, and the DoubleClick tap check. Stats are checked by
 * taking only the events recorded after a saved count and keying them by event name. The
 * double-click test moves the Robolectric system clock forward instead of waiting.
 */
package com.velvidex.base.library.tool

import android.app.Activity
import android.content.ClipboardManager
import android.os.VibratorManager
import com.coohua.adsdkgroup.mid.MidHitService
import com.velvidex.TestEnv
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    @Before
    fun setUp() = TestEnv.setUp()

    @Test
    fun statsReachTheHitServiceWithNameAndProperties() {
        // App.onCreate hit OpenApp before BaseApp.instance/appInfo were set
        assertTrue(MidHitService.events.any { it.first == "OpenApp" })
        // events holds every hit recorded since the process started, including hits from earlier
        // tests, so only the entries after this count are checked.
        val before = MidHitService.events.size

        MStat.hit("AppClick").put("element_page", "Game").put("element_name", "Start").send()
        MStatNew.hitLoginEvent("ClickGuestLogin", "点击游客登陆")
        MStatOld.hitGameLoading("Loading", "splash")

        // associate keeps the last event for each name, so if the same name were sent twice, only
        // the later event's properties would be checked.
        val sent = MidHitService.events.drop(before).associate { it.first to it.second }
        assertEquals("Start", sent.getValue("AppClick").getString("element_name"))
        assertEquals("Game", sent.getValue("AppClick").getString("element_page"))
        assertEquals("ClickGuestLogin", sent.getValue("LoginEvent").getString("event"))
        assertEquals("点击游客登陆", sent.getValue("LoginEvent").getString("desc"))
        assertEquals("Loading", sent.getValue("WebPageView").getString("page_name"))
        assertEquals("splash", sent.getValue("WebPageView").getString("element_uri"))
    }

    @Test
    fun copiesToClipboardAndVibratesWithTheWaveform() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MTool.copy("QQ 12345")
        val clip = activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("QQ 12345", clip.getItemAt(0).text.toString())

        var result: Boolean? = null
        // The callback receives whether the waveform was accepted; here the timing and amplitude
        // arrays have the same length.
        MTool.vibratePhone(activity, longArrayOf(0, 100, 50, 200), intArrayOf(0, 255, 0, 128)) { result = it }
        assertEquals(true, result)
        val vibrator = shadowOf(activity.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        assertTrue(vibrator.isVibrating)
        assertArrayEquals(longArrayOf(0, 100, 50, 200), vibrator.pattern)

        // a waveform the platform rejects (lengths differ) answers false
        MTool.vibratePhone(activity, longArrayOf(100), intArrayOf(1, 2)) { result = it }
        assertEquals(false, result)
    }

    @Test
    fun doubleClickDropsATapThatComesTooSoon() {
        // well past any tap left over from earlier tests in this JVM
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        // The expected answers after gaps of one hour, 300 ms and 200 ms are false, true and
        // false, so any change to the interval rule in DoubleClick must keep this sequence.
        assertFalse(DoubleClick.doubleClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        assertTrue(DoubleClick.doubleClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(200))
        assertFalse(DoubleClick.doubleClick())
    }
}
