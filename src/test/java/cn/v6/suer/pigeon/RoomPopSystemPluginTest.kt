/*
 * Runs RoomPopSystemPlugin on an engine of its own through RoomPopSystemDart, with no activity,
 * and checks how pop-up activity data reaches Flutter. HTTP data is fetched by event name and
 * split into dialog, normal and headless calls. Room data is requested over a ChatMsgSocket and
 * answered by a 1305 message, whose chartlets reach Flutter as one JSON object for the room page.
 * A page must be init-ed first. A paused page holds its pop-ups until it resumes, and a destroyed
 * page gets none. tearDown destroys the engine.
 */
package cn.v6.suer.pigeon

import cn.v6.suer.ads.event.ChartletActivitiesEvent
import cn.v6.suer.ads.event.StartActivityEvent
import cn.v6.suer.ads.event.annotation.ActivitiesPageType
import cn.v6.v6library.event.OpenEvent
import cn.v6.v6library.routertab.OpenWebViewParam
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.utils.AppInfoUtils
import com.common.bus.V6RxBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ChatRelay
import stubserver.StubHttpServer

@RunWith(RobolectricTestRunner::class)
class RoomPopSystemPluginTest {
    /**
     * Built without an activity, so the helper attaches the plugin to its fresh engine itself.
     */
    private val dart = RoomPopSystemDart()
    private val info = "HostPopUpSystemInfo"
    private val act = "https://example.com/act/"

    @After
    fun tearDown() = dart.close()

    @Test
    fun indexHttpActivitiesReachFlutterAndIndexChartletsAreDropped() {
        dart.host("HostPopUpSystem", "init", "INDEX")
        dart.host(info, "getActivitiesHttpData", "newYear")
        assertEquals("newYear", StubHttpServer.awaitRequest("coop-mobile-eventPopupList.php").params["eventName"])
        // One response yields three calls, in order: the dialog, the normal web view and the
        // headless web view.
        assertTrue(dart.await { dart.calls.size == 3 })
        val (dialog, dialogArgs) = dart.calls[0]
        assertEquals("FlutterPopUpSystem.showPopUp", dialog)
        // The dialog's JSON as the server sent it, with its own fields.
        val dialogJson = JSONObject(dialogArgs[0] as String)
        assertEquals(listOf("${act}dialog.html", "新年", "300"), listOf("url", "title", "width").map { dialogJson.getString(it) })
        assertEquals("FlutterPopUpWebView.showPopUpNormal" to listOf("${act}page.html"), dart.calls[1])
        // The headless call passes "1" before the url.
        assertEquals("FlutterPopUpWebView.showPopUpHeadless" to listOf("1", "${act}headless.html"), dart.calls[2])
    }

    @Test
    fun roomSocketActivitiesReachFlutterAsOneChartletObject() {
        // The room socket must be connected before the request, because the request is sent over
        // it.
        val socket = ChatMsgSocket("1", "701")
        socket.startSocket()
        try {
            assertTrue(ChatRelay.awaitClient("701"))
            dart.host("HostPopUpSystem", "init", "ROOM")
            dart.host(info, "getActivitiesSocketData", "701", "1305", "1")
            // The request goes out as a sendmessage frame carrying the app info as ic and the
            // room, message id and init values in content.
            val request = JSONObject(ChatRelay.awaitFrame { it.command == "sendmessage" }.content)
            assertEquals("room_eventPopupList", request.getString("t"))
            assertEquals(AppInfoUtils.getAppInfo(), request.getString("ic"))
            val content = request.getJSONObject("content")
            assertEquals(listOf("701", "1305", "1"), listOf("rid", "msgid", "init").map { content.getString(it) })
            // Of the two chartlets only the ROOM one is kept, and the popupList item produces no
            // call, so there is exactly one showChartlet.
            ChatRelay.send("701", """{"typeID":1305,"content":{"chartletList":[
                {"single":"1","position":"2","sort":3,"url":"${act}c.html","pageClass":"ROOM"},
                {"url":"${act}i.html","pageClass":"INDEX"}],
                "popupList":[{"type":"5","url":"${act}x.html","pageClass":"ROOM"}]}}""")
            assertTrue(dart.await { dart.calls.isNotEmpty() })
            val (name, args) = dart.calls.single()
            assertEquals("FlutterPopUpSystem.showChartlet", name)
            val chartlets = JSONObject(args[0] as String)
            assertEquals("ROOM", chartlets.getString("pageType"))
            val chartlet = chartlets.getJSONArray("chartletList").getJSONObject(0)
            assertEquals(1, chartlets.getJSONArray("chartletList").length())
            // single "1" becomes isSingle true, and position "2" becomes dataSource 2.
            assertTrue(chartlet.getBoolean("isSingle"))
            assertEquals(2, chartlet.getInt("dataSource"))
            assertEquals("${act}c.html", chartlet.getString("url"))
        } finally {
            socket.stopSocket()
        }
    }

    @Test
    fun pausedPageHoldsItsPopUpsAndDestroyedPageGetsNone() {
        dart.host("HostPopUpSystem", "init", "INDEX")
        dart.host("HostPopUpSystem", "onPause", "INDEX")
        dart.host(info, "getActivitiesHttpData", "a")
        StubHttpServer.awaitRequest("coop-mobile-eventPopupList.php")
        // The response has arrived, yet nothing reaches Flutter within 500 ms while the page is
        // paused.
        assertFalse(dart.await(500) { dart.calls.isNotEmpty() })
        dart.host("HostPopUpSystem", "onResume", "INDEX")
        // Resuming delivers the three held calls.
        assertTrue(dart.await { dart.calls.size == 3 })

        dart.host("HostPopUpSystem", "onDestroy", "INDEX")
        dart.host(info, "getActivitiesHttpData", "b")
        // Waits for the second request to the same endpoint before checking that nothing more was
        // delivered.
        StubHttpServer.awaitRequest("coop-mobile-eventPopupList.php", 2)
        assertFalse(dart.await(500) { dart.calls.size > 3 })
    }

    @Test
    fun busEventsReachTheMatchingFlutterCalls() {
        val url = "${act}o.html"
        // Of these eight events, the three OpenEvents and two StartActivityEvents give three
        // headless calls, the INDEX chartlet event gives none, and each ROOM event gives a cleared
        // list.
        V6RxBus.postEvent(OpenEvent(OpenWebViewParam(url, "headless", "1"), url))
        V6RxBus.postEvent(OpenEvent(OpenWebViewParam(url, "headless", "0"), url))
        V6RxBus.postEvent(OpenEvent(OpenWebViewParam(url, "other", "1"), url))
        V6RxBus.postEvent(StartActivityEvent("3", url))
        V6RxBus.postEvent(StartActivityEvent("2", url))
        V6RxBus.postEvent(ChartletActivitiesEvent(ActivitiesPageType.INDEX, emptyList()))
        V6RxBus.postEvent(ChartletActivitiesEvent(ActivitiesPageType.ROOM, null))
        V6RxBus.postEvent(ChartletActivitiesEvent(ActivitiesPageType.ROOM, emptyList()))
        // The result of await is not checked here; the full equality below checks the count and
        // order.
        dart.await { dart.calls.size >= 5 }
        val headless = "FlutterPopUpWebView.showPopUpHeadless"
        // A room event with no list clears the chartlets like an empty one, and later events still arrive.
        val cleared = "FlutterPopUpSystem.showChartlet" to listOf("""{"chartletList":[],"pageType":"ROOM"}""")
        assertEquals(listOf(headless to listOf("2", url), headless to listOf("1", url), headless to listOf("1", url), cleared, cleared), dart.calls)
    }
}
