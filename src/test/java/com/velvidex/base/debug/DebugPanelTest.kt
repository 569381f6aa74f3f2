/*
 * Robolectric tests for the debug panel: when its "DEBUG" control appears on the login and game
 * pages, and how the panel it opens shows its tabs, log, memory and info text and writes settings
 * into MStore. setUp destroys any DebugPlugin left over from an earlier test and stores the show
 * flag as false, so each test starts with no control. Views are found by walking the content view
 * for visible TextViews by their text, or by the tags set on the panel and on its setting fields.
 * idle runs after each step that posts work to the main looper, so the view tree is up to date
 * before an assertion.
 */
package com.velvidex.base.debug

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velvidex.TestEnv
import com.velvidex.b.base.GameActivity
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.base.R
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.debug.page.DebugBasePage
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebugPanelTest {

    @Before
    fun setUp() {
        TestEnv.setUp()
        DebugPlugin.instance.destroyDebugPlugin()
        MStore.putBoolean(MStoreKey.KEY_SHOW_DEBUG_VIEW, false)
    }

    /** Robolectric runs the queue's idle handlers only after a message, so post one first. */
    private fun idle() {
        Handler(Looper.getMainLooper()).post {}
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * All searches start at the activity's content frame, which is where the tests expect the
     * DEBUG control to appear.
     */
    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)

    /** The first TextView (depth first) whose text is [text], or contains it when [part]. */
    private fun View.find(text: String, part: Boolean = false): TextView? {
        // The visibility check applies only to TextViews, so the children of a hidden ViewGroup
        // are still searched and can be found.
        if (this is TextView && visibility == View.VISIBLE &&
            (if (part) this.text.contains(text) else this.text.toString() == text)) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(text, part)?.let { return it }
        return null
    }

    /**
     * Builds and fully sets up a LoginActivity, then drains the main looper so that work posted
     * during creation has run before any view is checked.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().also { idle() }

    @Test
    fun tenTapsOnDebugEnterShowTheControlAndDestroyReleasesIt() {
        val controller = login()
        val activity = controller.get()
        assertNull(content(activity).find("DEBUG"))
        val enter = activity.findViewById<View>(R.id.debug_enter)
        // Nine taps must not show the control yet; the tenth tap shows it and also stores the show
        // flag as true.
        repeat(9) { enter.performClick() }
        idle()
        assertNull(content(activity).find("DEBUG"))
        enter.performClick()
        idle()
        assertTrue(MStore.getBoolean(MStoreKey.KEY_SHOW_DEBUG_VIEW))
        assertNotNull(content(activity).find("DEBUG"))
        // The activity object and its content view stay reachable after destroy, so this lookup
        // checks that the control itself is no longer found in the view tree.
        controller.destroy()
        assertNull(content(activity).find("DEBUG"))
    }

    @Test
    fun gamePageShowsTheControlAfterGameLoadOver() {
        // The show flag is already stored, yet the control must not appear on the game page until
        // onGameLoadOverAndStart is called.
        MStore.putBoolean(MStoreKey.KEY_SHOW_DEBUG_VIEW, true)
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()
        assertNull(content(game).find("DEBUG"))
        GameHandler.instance.onGameLoadOverAndStart(0)
        idle()
        // Moves the main looper clock ahead by three seconds so that anything posted with a delay
        // up to that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotNull(content(game).find("DEBUG"))
    }

    @Test
    fun controlOpensFiveTabsWithInfoLogAndStoredSettings() {
        MStore.putBoolean(MStoreKey.KEY_SHOW_DEBUG_VIEW, true)
        // With the log switch on, the MLog line written below is expected to show up in the log
        // tab.
        MStore.putBoolean(MStoreKey.KEY_LOG_SWITCH, true)
        val root = content(login().get())
        MLog.d("DebugPanelTest", "debug panel marker")
        root.find("DEBUG")!!.performClick()
        // The open panel is looked up by DebugBasePage.TAG; after the panel is closed and opened
        // again it is looked up anew, because closing removes it from the tree.
        var page = root.findViewWithTag<ViewGroup>(DebugBasePage.TAG)
        listOf("调试", "信息", "日志", "内存", "设置").forEach { assertNotNull(it, page.find(it)) }

        page.find("日志")!!.performClick()
        assertNotNull(page.find("debug panel marker", true))
        page.find("内存")!!.performClick()
        assertNotNull(page.find("memoryClass", true))

        page.find("设置")!!.performClick()
        // Each settings row carries its MStore key as its tag; the read uses true as the default,
        // so the assertion passes only if the tap actually stored false.
        page.findViewWithTag<View>(MStoreKey.KEY_NET_SWITCH).performClick()
        assertFalse(MStore.getBoolean(MStoreKey.KEY_NET_SWITCH, true))
        // Setting the text alone, with no confirm step, must write the value to MStore; the
        // version code is stored as an int, so "987" is read back as 987.
        page.findViewWithTag<EditText>(MStoreKey.KEY_APP_VERSION_NAME).setText("9.8.7")
        page.findViewWithTag<EditText>(MStoreKey.KEY_APP_VERSION_CODE).setText("987")
        page.findViewWithTag<EditText>(MStoreKey.KEY_CHANNEL_SET).setText("debug_channel")
        assertEquals("9.8.7", MStore.getString(MStoreKey.KEY_APP_VERSION_NAME))
        assertEquals(987, MStore.getInt(MStoreKey.KEY_APP_VERSION_CODE))
        assertEquals("debug_channel", MStore.getString(MStoreKey.KEY_CHANNEL_SET))

        // Closed and opened again, the info tab shows the new values.
        page.find("关闭")!!.performClick()
        assertNull(root.findViewWithTag<View>(DebugBasePage.TAG))
        root.find("DEBUG")!!.performClick()
        page = root.findViewWithTag(DebugBasePage.TAG)
        page.find("信息")!!.performClick()
        // The info lines use a full-width colon, so an exact-text match needs that same character.
        assertNotNull(page.find("vcName：9.8.7"))
        assertNotNull(page.find("vcCode：987"))
        assertNotNull(page.find("channel：debug_channel"))
        assertNotNull(page.find("tt_appid", true))
        assertNotNull(page.find("brand", true))

        page.find("设置")!!.performClick()
        // Turning the panel off from the settings tab must close the page and also remove the
        // DEBUG control.
        page.find("关闭调试面板")!!.performClick()
        assertNull(root.findViewWithTag<View>(DebugBasePage.TAG))
        assertNull(root.find("DEBUG"))
    }
}
