/*
 * Robolectric tests that check how state written through AppCache and MStore is read back by the
 * app info, the URL builders, the default request params and the channel, flavor and group
 * helpers. Each test starts from TestEnv.setUp, then writes state (user, lock flags, stored
 * channel, a replaced BaseApp.appInfo) and asserts what the readers return. Writes are never
 * undone inside a test, so every later assertion sees all earlier writes and the order of steps
 * matters.
 */
package com.velvidex.base.business

import com.velvidex.TestEnv
import com.velvidex.app.AppInfoImpl
import com.velvidex.b.base.MParams
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.base.IStep
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.*
import com.velvidex.base.library.tool.MStore
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

/** Issue 3: caches kept in MStore; channel / flavor / group rules and what reads them. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before
    fun setUp() = TestEnv.setUp()

    // Replaces the global BaseApp.appInfo with an object that hands every member to a fresh
    // AppInfoImpl except flavor and group. Later assertions in the same test keep seeing this
    // replacement until info is called again.
    private fun info(flavor: String, group: String = "g1") {
        BaseApp.appInfo = object : IAppInfo by AppInfoImpl() {
            override fun flavor() = flavor
            override fun group() = group
        }
    }

    @Test
    fun userAndLockCachesPersistAndLogoutClears() {
        AppCache.User.save("42", "key42", true)
        AppCache.Lock.lockTwo = true
        // Reads the raw values of the "m_store" shared preferences file, so the test checks that
        // save wrote the id and key into that file and did not only keep them in memory.
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("m_store", 0).all.values
        assertTrue(stored.containsAll(listOf("42", "key42")))
        // save was called with true as its third argument, and isAnonymous is expected to be true
        // afterwards.
        assertTrue(AppCache.User.isLogin() && AppCache.User.isAnonymous() && AppCache.Lock.isLock())
        assertTrue(BaseApp.appInfo.isLogin() && BaseApp.appInfo.isLockTwo())
        assertTrue(MUrlGet.keFuUrl().contains("userId=42"))
        AppCache.User.logout()
        assertNull(AppCache.User.userId)
        assertFalse(AppCache.User.isLogin() || AppCache.User.isAnonymous())
    }

    @Test
    fun defaultParamsCarryAppUserLockAndOfflineEnv() {
        // With no user saved, the defaults must leave out userId and accessKey entirely rather
        // than sending empty values.
        var p = MParams.with().putDefault().params
        assertFalse(p.has("userId") || p.has("accessKey"))
        // Each expected value pairs with the key at the same position in the second list; for
        // example "0" is isLock and "false" is isAnonymous, because nothing is locked yet.
        assertEquals(listOf("1556", "1171", "com.flipit.billion", "official", "1.1.1", "debug", "0", "false"),
            listOf("appId", "pkgId", "pkg", "channel", "appVersion", "env", "isLock", "isAnonymous").map { p.getString(it) })
        assertTrue(p.has("statusHeight") && p.has("ua") && p.has("androidId"))
        AppCache.User.save("7", "k7", false)
        AppCache.Lock.lockTwo = true
        p = MParams.with().putDefault().params
        // The lockTwo flag set just above shows up under the key "locked" as "1", a different key
        // from the isLock value checked before it.
        assertEquals(listOf("7", "k7", "1"), listOf("userId", "accessKey", "locked").map { p.getString(it) })
    }

    @Test
    fun channelFlavorGroupRules() {
        val app = BaseApp.appInfo
        assertEquals("official", app.channel())
        // Checked before a channel is stored below; once one is stored, the agreement URL is
        // expected to end with a different suffix.
        assertTrue(MUrlGet.userPrivacyUrl().endsWith("hyfyf-privacy.html")) // base url is fixed once per JVM
        // An empty customerId makes keFuId fall back to a fixed default id, while a non-empty one
        // such as "777" is returned as it is.
        AppCache.Group.data.customerId = ""
        assertEquals("100000000", app.keFuId())
        AppCache.Group.data.customerId = "777"
        assertEquals("777", app.keFuId())

        MStore.putString(MStoreKey.KEY_CHANNEL_SET, "market_oppo")
        assertTrue(ChannelUtils.isMarketOppo() && !ChannelUtils.isMarketViVo())
        assertTrue(MUrlGet.userAgreementUrl().endsWith("-oppo-agreement.html"))
        // From here the flavor is "market" and lockOne is set; isEnterA is expected to be false
        // with the first stored market channel and true after the second one is stored.
        info("market")
        AppCache.Lock.lockOne = true
        assertTrue(FlavorUtils.isMarketApp() && !FlavorUtils.isMarketAppNonOppo())
        assertFalse(IStep.isEnterA())
        MStore.putString(MStoreKey.KEY_CHANNEL_SET, "market_vivo")
        assertTrue(ChannelUtils.isMarketViVo() && FlavorUtils.isMarketAppNonOppo() && IStep.isEnterA())
        info("toufang")
        assertTrue(FlavorUtils.isTouFangApp() && !FlavorUtils.isClipApp() && !IStep.isEnterA())

        assertEquals("http://test-user.test-server.example", NetHost.hostUser())
        // info sets each group before getServerPrefix is read, so the list maps g1, g5, g7 and g10
        // to their prefixes and g2 to an empty string; the last call leaves g2 in place for the
        // check that follows.
        val prefixes = listOf("g1", "g5", "g7", "g10", "g2").map { info("toufang", it); NetHost.getServerPrefix() }
        assertEquals(listOf("/bubuduo-hyfyf", "/shua-hyfyf", "/g7-hyfyf", "/g10-hyfyf", ""), prefixes)
        assertTrue(GroupUtils.group() == "g2" && !GroupUtils.isG1())
    }
}
