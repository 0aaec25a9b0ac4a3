package io.adrop.ads

import ad.storage.PrefsStore
import ad.util.UlidGenerator
import ads.core.AdropCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubAdServer

/**
 * Tests `Adrop.initialize` against the stand-in ad server; a new process is simulated by dropping
 * the AdropCore singleton (the app's SharedPreferences stay).
 */
@RunWith(RobolectricTestRunner::class)
class AdropInitializeTest {
    @get:Rule val server = StubServerRule()

    @Before fun freshProcess() {
        // Clears the singleton so that each test starts like a new process.
        AdropCore.instance = null
    }

    @Test fun initializeFetchesConfigAndProfileAndKeepsUid() {
        // This is the first of the four starts counted at the end of the test.
        val app = server.initialize()
        val core = AdropCore.getInstance()
        val config = core.adRepository
        server.waitUntil { config.account != null }

        // 26 characters is the length of a ULID string.
        assertEquals(26, config.uid.length)
        assertEquals("<%= data.markup %>", config.displayTagMacro)
        assertEquals("<!DOCTYPE html><html><head><meta charset='utf-8'></head><body><%= data.markup %></body></html>", config.displayTag)
        assertTrue(PrefsStore(app).lastConfigAt > 0)
        assertEquals("stub-app-token", config.profile?.appToken)
        assertEquals(100, config.account?.point)
        assertEquals("gift-1", config.account?.giftBoxes?.single()?.id)

        // A second call keeps the tracker it registered.
        val tracker = core.tracker
        Adrop.initialize(app, false)
        assertSame(tracker, core.tracker)

        // Next start: the stored uid is used again.
        val uid = config.uid
        AdropCore.instance = null
        Adrop.initialize(app, false)
        assertEquals(uid, AdropCore.getInstance().adRepository.uid)

        // A start with another app key than the stored one makes a new uid.
        PrefsStore(app).appKey = "another-app-key"
        AdropCore.instance = null
        Adrop.initialize(app, false)
        assertNotEquals(uid, AdropCore.getInstance().adRepository.uid)

        // Each of the four starts fetches config and profile (and none is left running after this test).
        server.waitUntil { listOf("GetRemoteConfig", "InitializeApp").all { op -> StubAdServer.operations.count { it == op } == 4 } }
    }

    @Test fun uidCarriesEveryRandomBit() {
        // Characters 14 and 22 each join the low 4 bits of one random byte with the top bit of the next.
        val uids = List(64) { UlidGenerator.generateUlid() }
        // With 64 ids, a position fed by live random bits almost surely shows more than two
        // characters; a stuck bit keeps the set small.
        assertTrue(uids.map { it[14] }.toSet().size > 2)
        assertTrue(uids.map { it[22] }.toSet().size > 2)
    }

    @Test fun countryOutsideTargetsFetchesNothing() {
        // The device country falls outside the single target given.
        Adrop.initialize(RuntimeEnvironment.getApplication(), false, arrayOf("ZZ"))
        // Gives any stray request 300 ms to show up before asserting that none was made.
        server.idleFor(300)

        assertFalse(AdropCore.getInstance().enabled)
        assertEquals(emptyList<String>(), StubAdServer.operations.toList())
    }
}
