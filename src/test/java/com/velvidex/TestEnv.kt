package com.velvidex

import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore
import com.velvidex.stub.server.StubServer

/**
 * Call first in every test's @Before: NetHost reads key_net_switch once per JVM, so its offline hosts
 * (which the http proxy setting routes to the server stand-in) must be switched on before anything reads it.
 */
object TestEnv {
    fun setUp() {
        MStore.putBoolean(MStoreKey.KEY_NET_SWITCH, true)
        StubServer.start(System.getProperty("test.proxy.port", "18765").toInt())
    }
}
