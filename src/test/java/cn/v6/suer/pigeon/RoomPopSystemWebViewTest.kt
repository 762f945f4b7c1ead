/*
 * Drives the HostPopUpWebView API on an engine of its own. Flutter reports web-view lifecycle by
 * tag, and AdSystem keeps one popup web view per tag. Lifecycle calls become show, finished and
 * dismiss callbacks on the view's host observer, and dismiss removes the tag. JavaScript-channel
 * calls register socket type ids for the page and send H5 commands over the room socket, while
 * jsEntry runs JS commands such as router and answers their JSON. Once AdSystem watches the
 * application lifecycle, destroying the activity empties the web-view map.
 */
package cn.v6.suer.pigeon

import android.app.Activity
import cn.v6.suer.ads.manager.AdSystem
import cn.v6.v6library.jscommand.JsCommandGenerator
import cn.v6.v6library.routertab.RouterTabGenerator
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.webview.V6DialogStatusListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.ChatRelay

@RunWith(RobolectricTestRunner::class)
class RoomPopSystemWebViewTest {
    private val dart = RoomPopSystemDart()
    private val web = "HostPopUpWebView"

    @After
    fun tearDown() = dart.close()

    @Test
    fun webViewLifecycleByTag() {
        dart.host(web, "onWebViewCreated", "w1")
        // The first create for a tag puts a view into the map.
        val view = AdSystem.getPopupWebViews()["w1"]!!
        val seen = mutableListOf<String>()
        view.setHostLifecycleObserver(object : V6DialogStatusListener {
            override fun onShow() { seen.add("show") }
            override fun onDismiss() { seen.add("dismiss") }
            override fun onLoadUrlFinished() { seen.add("finished") }
            override fun onLoadUrlError() { seen.add("error") }
        })
        // A second create for the same tag keeps the existing instance.
        dart.host(web, "onWebViewCreated", "w1")
        assertSame(view, AdSystem.getPopupWebViews()["w1"])
        dart.host(web, "onPageStarted", "w1")
        // Progress produces no observer callback; only started, finished and dismiss are seen.
        dart.host(web, "onProgress", "w1", "50")
        dart.host(web, "onPageFinished", "w1")
        dart.host(web, "onDismiss", "w1")
        // After dismiss the tag is gone, so this call reaches no observer.
        dart.host(web, "onPageStarted", "w1")
        assertEquals(listOf("show", "finished", "dismiss"), seen)
        assertNull(AdSystem.getPopupWebViews()["w1"])
    }

    @Test
    fun registeredSocketTypeReachesTheWebViewAndH5SendsReachTheRelay() {
        val socket = ChatMsgSocket("1", "702")
        socket.startSocket()
        try {
            assertTrue(ChatRelay.awaitClient("702"))
            dart.host(web, "onWebViewCreated", "w2")
            // Registers only type 1306 for w2, with onGift as the callback name passed back to
            // Flutter.
            dart.host(web, "getJavaScriptChanelVoid", "w2", "appRegisterSocketMessage", """{"typeID":"1306"}""", "onGift")
            ChatRelay.send("702", """{"typeID":1307,"content":{}}""")
            ChatRelay.send("702", """{"typeID":1306,"content":{"n":1}}""")
            assertTrue(dart.await { dart.calls.isNotEmpty() })
            val (name, args) = dart.calls.single()
            assertEquals("FlutterSendSocketWebView.sendSocketToWebView", name)
            assertEquals(1, JSONObject(args[0] as String).getJSONObject("content").getInt("n"))
            // After the message come the callback name and the web view's tag.
            assertEquals(listOf("onGift", "w2"), args.drop(1))

            // The data object is sent as a sendmessage frame carrying its t and the app info as
            // ic; no callback is given.
            dart.host(web, "getJavaScriptChanelVoid", "w2", "appSendSocketNew", """{"data":{"t":"h5_cmd"}}""", null)
            val sent = JSONObject(ChatRelay.awaitFrame { it.command == "sendmessage" }.content)
            assertEquals("h5_cmd" to AppInfoUtils.getAppInfo(), sent.getString("t") to sent.getString("ic"))

            dart.host(web, "onDismiss", "w2")
            ChatRelay.send("702", """{"typeID":1306,"content":{"n":2}}""")
            // Once w2 is dismissed, its registered type is no longer forwarded.
            assertFalse(dart.await(500) { dart.calls.size > 1 })
        } finally {
            socket.stopSocket()
        }
    }

    @Test
    fun jsEntryRouterCommandOpensAPopUp() {
        // Both tables are built because the router JS command dispatches the route through the
        // router table.
        RouterTabGenerator.getInstance().generatorRouterTab()
        JsCommandGenerator.getInstance().generatorJsCommand()
        dart.host(web, "onWebViewCreated", "w3")
        val route = "router://ad/acivity/page/webview?url=https%3A%2F%2Fexample.com%2Fj.html&type=normal"
        val answer = dart.host(web, "jsEntry", "w3", "jsEntry", """{"method":"router","param":{"route":"$route"}}""")
        // The JS command answers the dispatcher's flag 0, and the web-view route opens a normal
        // pop-up with the decoded url.
        assertEquals("0", JSONObject(answer as String).getString("flag"))
        assertTrue(dart.await { dart.calls.isNotEmpty() })
        assertEquals("FlutterPopUpWebView.showPopUpNormal" to listOf("https://example.com/j.html"), dart.calls.single())
    }

    @Test
    fun jsEntryErrorsAnswerTheirJson() {
        JsCommandGenerator.getInstance().generatorJsCommand()
        dart.host(web, "onWebViewCreated", "w4")
        fun flag(params: String) = JSONObject(dart.host(web, "jsEntry", "w4", "jsEntry", params) as String).getString("flag")
        // An unknown or missing method gives 1; unparsable or empty input, or a router call
        // without a route, gives 2; an unknown tag answers null.
        assertEquals("1", flag("""{"method":"nope"}"""))
        assertEquals("1", flag("""{"param":{}}"""))
        assertEquals("2", flag("not json"))
        assertEquals("2", flag(""))
        assertEquals("2", flag("""{"method":"router","param":{}}"""))
        assertNull(dart.host(web, "jsEntry", "absent", "jsEntry", "{}"))
    }

    @Test
    fun lastActivityDestroyedReleasesTheWebViews() {
        // Registered on the application before the activity is created, so its destruction is
        // observed.
        AdSystem.registerActivityLifeCycle(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).create()
        dart.host(web, "onWebViewCreated", "w5")
        activity.destroy()
        assertTrue(AdSystem.getPopupWebViews().isEmpty())
    }
}
