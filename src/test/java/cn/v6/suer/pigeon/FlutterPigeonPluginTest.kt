/*
 * Boots MainActivity, runs initAPPInfo in setUp, waits for the gift config to refresh, and then
 * clears the recorded calls so each test sees only its own Flutter traffic. The socket tests
 * connect rooms to ChatRelay through HostSocketMessageApi. They check which relayed messages reach
 * Flutter and which room sendTcpCmd frames leave from. The bus tests post V6RxBus events and
 * compare the ordered Flutter calls. The gift box test creates platform views from the engine
 * registry and checks the parameters they take and the events they forward. tearDown stops both
 * rooms, drops TAG subscriptions and destroys the activity.
 */
package cn.v6.suer.pigeon

import android.widget.TextView
import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBixInfoViewEvent
import cn.v6.giftbox.event.GiftMaiXuStateEvent
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.giftbox.event.OpenPageEvent
import cn.v6.giftbox.event.RadioFollowEvent
import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.giftbox.event.RefreshMessageEvent
import cn.v6.giftbox.event.ShowUserDialogEvent
import cn.v6.giftbox.event.UpdateGiftStocktEvent
import cn.v6.giftbox.R
import cn.v6.giftbox.view.GiftBoxView
import cn.v6.suer.MainActivity
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.event.UserInfoUpdateEvent
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.ChatRelay

/** The socket, bus events to Flutter, and both platform views of the booted app. */
@RunWith(RobolectricTestRunner::class)
class FlutterPigeonPluginTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val dart = RoomPopSystemDart(activity)

    @Before
    fun setUp() {
        // Reset so the await below observes the refresh caused by this init.
        GiftJsonParser.getInstance().setHasRefreshed(false)
        dart.host("HostAppInfo", "initAPPInfo")
        assertTrue(dart.await { GiftJsonParser.getInstance().isHasRefreshed() })
        // Init's own Flutter calls are discarded, so counts in the tests start at zero.
        dart.calls.clear()
    }

    @After
    fun tearDown() {
        // Stops 801 and 802 whether or not the test connected them.
        listOf("801", "802").forEach { socket("stopSocket", it) }
        V6RxBus.clearObservableByHolderId(TAG)
        controller.pause().stop().destroy()
    }

    private fun socket(method: String, vararg args: Any?) = dart.host("HostSocketMessageApi", method, *args)

    private fun connect(rid: String) {
        // awaitClient blocks until the relay sees this room's client, so later sends have a
        // connected peer.
        socket("connectSocket", rid, "1")
        assertTrue(ChatRelay.awaitClient(rid))
    }

    /**
     * Matches on the method suffix and keeps only the argument lists.
     */
    private fun received(name: String) = dart.calls.filter { it.first.endsWith(name) }.map { it.second }

    /**
     * Creates the view with id 1 through the factory registered under the plugins.flutter.io
     * prefix, passing args as its creation parameters.
     */
    private fun view(type: String, args: Any?) =
            activity.flutterEngine.platformViewRegistry.getFactory("plugins.flutter.io/$type").create(activity, 1, args)

    @Test
    fun allowedSocketMessagesReachFlutterAndRawCommandsReachTheRelay() {
        connect("801")
        // Only type ids added to the list are forwarded: 1306 is sent first but never arrives, so
        // the single message received is the 1305 one.
        socket("toAddSocketEventTypeID", 1305)
        ChatRelay.send("801", """{"typeID":1306,"content":{"n":0}}""")
        ChatRelay.send("801", """{"typeID":1305,"content":{"n":1}}""")
        assertTrue(dart.await { received("toReceiveSocketEvent").isNotEmpty() })
        val msg = received("toReceiveSocketEvent").single()[0] as SocketPigeon.SocketMessage
        assertEquals(1305L, msg.typeId)
        assertEquals(1, JSONObject(msg.content).getJSONObject("content").getInt("n"))
        // Cleaned as a list, 1305 is no longer forwarded.
        socket("toCleanSocketEventTypeIDList", listOf(1305))
        ChatRelay.send("801", """{"typeID":1305,"content":{"n":2}}""")
        // With a 500 ms limit, await returns false because no second message arrives after the
        // clean.
        assertFalse(dart.await(500) { received("toReceiveSocketEvent").size > 1 })
        socket("sendTcpCmd", """{"t":"ping","content":{}}""")
        // Only room 801 is connected, so the ping frame goes out on it.
        assertEquals("801", ChatRelay.awaitFrame { JSONObject(it.content).optString("t") == "ping" }.rid)
    }

    @Test
    fun stopSocketStopsOnlyTheNamedRoomAndCommandsGoOnThroughTheOther() {
        connect("801")
        connect("802")
        socket("stopSocket", "802")
        // A zero timeout checks the relay's current state; polling continues until 802's client is
        // gone.
        assertTrue(dart.await { !ChatRelay.awaitClient("802", 0) })
        assertTrue(ChatRelay.awaitClient("801", 0))
        socket("sendTcpCmd", """{"t":"pong","content":{}}""")
        // After 802 stops, commands still leave through 801.
        assertEquals("801", ChatRelay.awaitFrame { JSONObject(it.content).optString("t") == "pong" }.rid)
    }

    @Test
    fun busEventsReachTheirFlutterCalls() {
        val gift = GiftJsonParser.getInstance().getGiftBeanById("101")
        // Type "1" shows the clean button and "0" hides it. Position 0 clears the gift description
        // and 1 shows it. The user update forwards the encpass, the toast message shows error
        // tips, and logout goes through callMethod.
        listOf(GiftCleanAnimationBtnState("1"), GiftCleanAnimationBtnState("0"), GiftBixInfoViewEvent(0, null, false),
                GiftBixInfoViewEvent(1, gift, true), UserInfoUpdateEvent("enc-2"),
                MethodMessageEvent(MethodMessage.TOAST_MESSAGE, "余额不足"), MethodMessageEvent(MethodMessage.LOGOUT_MESSAGE, "")
        ).forEach { V6RxBus.postEvent(it) }
        // One Flutter call per posted event, seven in all, in posting order.
        assertTrue(dart.await { dart.calls.size == 7 })
        assertEquals(listOf("FlutterPlayerAnimationApi.showGiftCleanBtn", "FlutterPlayerAnimationApi.hideGiftCleanBtn",
                "FlutterGiftBoxApi.cleanGiftDescribe", "FlutterGiftBoxApi.showDescribe", "FlutterInfoApi.updateEncpass",
                "FlutterMethodApi.showErrorTips", "FlutterMethodApi.callMethod"), dart.calls.map { it.first })
        val describe = received("showDescribe").single()
        // The position may decode as Int or Long, so it is compared through Number.toLong.
        assertEquals(listOf(1L, true), listOf((describe[0] as Number).toLong(), describe[2]))
        assertEquals("101", JSONObject(describe[1] as String).getString("id"))
        assertEquals(listOf("enc-2"), received("updateEncpass").single())
        assertEquals(listOf("余额不足"), received("showErrorTips").single())
        assertEquals(listOf(MethodMessage.LOGOUT_MESSAGE, ""), received("callMethod").single())
    }

    @Test
    fun flutterCleanGiftAnimationBecomesTheCleanEvent() {
        val states = mutableListOf<String?>()
        V6RxBus.toObservable(TAG, GiftCleanAnimationBtnState::class.java).subscribe { states.add(it.type) }
        // The host call is turned into a GiftCleanAnimationBtnState with type "2" on the bus.
        dart.host("HostPlayerAnimationApi", "cleanGiftAnimation")
        assertEquals(listOf("2"), states)
    }

    @Test
    fun giftBoxViewTakesItsParamsAnswersFlutterAndForwardsItsEvents() {
        val heights = mutableListOf<Int>()
        V6RxBus.toObservable(TAG, RadioGiftBoxHeightEvent::class.java).subscribe { heights.add(it.height) }
        // The box reads the stored user and room when it is created.
        dart.host("HostInfoApi", "updateUserInfo", """{"id":"9001","alias":"我","coin":"10"}""")
        dart.host("HostInfoApi", "updateRoomInfo", """{"roominfo":{"id":"8001","alias":"主播"}}""")
        // An older box disposed after the new one opened leaves the new one's handler and events in place.
        val old = view("gift_box_view", emptyMap<String, Any>())
        // The stock lists gift 1563 under the wrap type tagged "11", guideId selects gift 102, and
        // maixu carries a seat user.
        val platformView = view("gift_box_view", mapOf("stock" to """[{"giftID":"1563","gifTotal":"5"}]""",
                "guideId" to "102", "maixu" to """{"uid":"7001","alias":"小七","rid":"71"}"""))
        val box = platformView.view as GiftBoxView
        // Attached to the activity so its views lay out and the balance text can be found.
        activity.setContentView(box)
        assertTrue(dart.await { box.mSelectGiftInfo?.gift?.id == "102" })
        assertEquals(listOf("1563"), box.mDisplayWrapTypeList.first { it.tag == "11" }.typeGiftList.map { it.id })
        old.dispose()
        dart.host("HostGiftBoxApi", "updateCoinUI", "1000", "3")
        // updateCoinUI stores coin and wealth on the user bean, and the box shows 1000 grouped as
        // "1,000".
        assertEquals("1000" to "3", UserInfoUtils.getUserInfoBean().coin to UserInfoUtils.getUserInfoBean().wealth)
        assertTrue(dart.await { box.findViewById<TextView>(R.id.tv_recharge_balance).text.toString() == "1,000" })
        dart.host("HostInfoApi", "updateRoomMaiXuListInfo", """[{"uid":"5001","alias":"u1","seat":"1"}]""")
        // The seat list sent through HostInfoApi is what getRadioUserList returns.
        assertTrue(dart.await { RoomBusinessInfoManager.getRadioUserList().any { it.id == "5001" } })
        dart.calls.clear()
        // Each event maps to one FlutterGiftBoxApi method: follow, stock refresh, user card,
        // exchange page for "1", recharge page for "2", user info, and the all-seats flag.
        listOf(RadioFollowEvent("7001"), UpdateGiftStocktEvent(), ShowUserDialogEvent(false, "7001"), OpenPageEvent("1"),
                OpenPageEvent("2"), RefreshMessageEvent("1"), GiftMaiXuStateEvent(true)).forEach { V6RxBus.postEvent(it) }
        assertTrue(dart.await { dart.calls.size >= 7 })
        assertEquals(listOf("addFollowUser" to listOf("7001"), "updateGiftStockNum" to emptyList(),
                "showUserInfoCard" to listOf("7001"), "toExchargeView" to emptyList(), "toRechargeView" to emptyList(),
                "getUserInfo" to emptyList(), "isAllMaiXSendGift" to listOf(true)),
                dart.calls.map { it.first.removePrefix("FlutterGiftBoxApi.") to it.second })
        platformView.dispose()
        // Two boxes opened and two disposed give only three height events, the last being 0.
        assertEquals(listOf(500, 500, 0), heights)
    }

    companion object {
        private const val TAG = "FlutterPigeonPluginTest"
    }
}
