/*
 * Runs ConfigUpdataDispatcher.update2 against StubHttpServer and checks what GiftJsonParser holds
 * afterwards. setUp starts the stub and calls AppDeveloperUtils.setAppDev and UrlStrs.setUrlStr
 * before any request is made. It then seeds the parser with GiftTestKit's version "7" config and
 * clears the refreshed flag, so a test can tell a fresh load apart from the seed.
 */
package cn.v6.gift.giftutils

import cn.v6.gift.GiftTestKit
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.utils.AppDeveloperUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubHttpServer

/** The gift config, fetched from the stub API into GiftJsonParser. */
@RunWith(RobolectricTestRunner::class)
class ConfigUpdataDispatcherTest {
    private val parser = GiftJsonParser.getInstance()

    @Before
    fun setUp() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        StubHttpServer.start()
        AppDeveloperUtils.setAppDev()
        UrlStrs.setUrlStr()
        parser.parse(GiftTestKit.CONFIG)
        parser.setHasRefreshed(false)
    }

    @After
    fun tearDown() = StubHttpServer.reset()

    @Test
    fun update2LoadsGiftsCategoriesAndVersion() {
        ConfigUpdataDispatcher.update2()
        // The stub's config has version "1", so the wait ends once the new config is in place.
        assertTrue(GiftTestKit.waitFor { parser.version == "1" })
        assertTrue(parser.isHasRefreshed())
        assertEquals("5", parser.getDefaultCid())
        assertEquals(listOf("5", "17", "11"), parser.getWrapGiftTypes().map { it.tag })
        // The third category, tag "11", lists its gifts in the stub's order.
        assertEquals(listOf("101", "1563", "-1001"), parser.getWrapGiftTypes()[2].typeGiftList.map { it.id })
        assertEquals("66", parser.getGiftBeanById("102")!!.sendNumList[1].num)
        // Each read is a copy, so message fields set on one never reach the config.
        parser.getGiftBeanById("101")!!.num = 9
        assertEquals(0, parser.getGiftBeanById("101")!!.num)
    }

    @Test
    fun failedOrMalformedConfigKeepsTheOneHeld() {
        // A non-success flag with null content must leave the seeded config in place.
        StubHttpServer.answer("coop-mobile-getGiftConfig.php", """{"flag":"203","content":null}""")
        ConfigUpdataDispatcher.update2()
        // Waiting for the request and then settling lets the response be handled before the
        // asserts run.
        StubHttpServer.awaitRequest("coop-mobile-getGiftConfig.php")
        GiftTestKit.settle()
        // Malformed text is rejected without replacing the version "7" config.
        assertFalse(parser.parse("{oops"))
        assertEquals("7", parser.version)
        assertFalse(parser.isHasRefreshed())
    }
}
