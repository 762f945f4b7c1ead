/*
 * Drives GiftBoxView under Robolectric against StubHttpServer and ChatRelay, checking how gift
 * tabs are built, how the stock tab is masked, how gifts are selected and sent over the chat
 * socket, and how coupons, the receiver's follow state, coins, recharge and the store behave.
 * setUp loads global singletons: context, image loader, URLs, a user holding 1234567 coins and
 * room 8001. It makes the server answer the gift-config request with CONFIG and subscribes four
 * event types on V6RxBus under TAG, so every post lands in events. Each test calls open(), which
 * builds the box and waits for the config refresh. It then feeds stock, receiver and mic list
 * before show(). Helpers tap cells, press send, and read the frames the relay recorded. tearDown
 * drops the bus subscriptions, dismisses the box, stops any socket and clears the static checked
 * gift.
 */
package cn.v6.giftbox

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.v6.gift.GiftTestKit
import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.constarts.GiftIdConstants
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.adapter.GiftBoxPageAdapter2
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBixInfoViewEvent
import cn.v6.giftbox.event.GiftMaiXuStateEvent
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.giftbox.event.UpdateGiftStocktEvent
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.giftbox.view.GiftBoxView
import cn.v6.suer.pigeon.AppInfoPlugin
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.RoomInfoBean
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.image.V6ImageLoader
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.utils.AppDeveloperUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.BaseEvent
import com.common.bus.V6RxBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ChatRelay
import stubserver.StubHttpServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GiftBoxViewTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own started activity,
     * which is also the box's parent and lifecycle owner.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * Every event posted on the four subscribed types, in post order; helpers and asserts filter
     * it by class and type.
     */
    private val events = ArrayList<BaseEvent>()
    /**
     * Set only by connect(), so it stays null in tests that never open a socket, which is why
     * tearDown calls it with ?.
     */
    private var socket: ChatMsgSocket? = null
    /**
     * Assigned in open(); tearDown reads it, so every test calls open() at least once.
     */
    private lateinit var box: GiftBoxView

    @Before
    fun setUp() {
        // The box and its loaders read the application and lifecycle owner from ContextHolder, so
        // these go in before anything else is built.
        ContextHolder.initial(activity.application)
        ContextHolder.setLifecycleOwner(activity)
        V6ImageLoader.getInstance().initFresco(activity)
        AppDeveloperUtils.setAppDev()
        UrlStrs.setUrlStr()
        // start is followed by reset so that answers, requests and frames left by an earlier test
        // do not leak into this one.
        StubHttpServer.start()
        StubHttpServer.reset()
        ChatRelay.start()
        ChatRelay.reset()
        // The gift-config answer wraps CONFIG in flag "001"; open() waits for the parser's
        // refreshed flag, which the next line clears so the wait sees this test's fetch.
        StubHttpServer.answer("coop-mobile-getGiftConfig.php", """{"flag":"001","content":$CONFIG}""")
        GiftJsonParser.getInstance().setHasRefreshed(false)
        // The coin value 1234567 is what the balloon test later reads back as "1,234,567".
        UserInfoUtils.setUserInfoBean(user("9001", "我").apply { coin = "1234567" })
        // Room 8001 is also the room connect() joins and the tid the single-receiver send expects.
        RoomBusinessInfoManager.setRoomInfo(RoomInfoBean().apply { roominfo.id = "8001"; roominfo.alias = "主播" })
        // The radio user list and balloon ids are shared state; clearing them lets the mic-list
        // test see only its own seats and the balloon test wait for the ids to become non-null.
        RoomBusinessInfoManager.getRadioUserList().clear()
        RoomBusinessInfoManager.setGiftBallonIds(null)
        // Subscriptions are tied to TAG so that tearDown's clearObservableByHolderId removes all
        // of them.
        listOf(MethodMessageEvent::class.java, GiftBixInfoViewEvent::class.java, GiftMaiXuStateEvent::class.java,
                UpdateGiftStocktEvent::class.java).forEach { V6RxBus.toObservable(TAG, it).subscribe { e -> events.add(e) } }
    }

    @After
    fun tearDown() {
        V6RxBus.clearObservableByHolderId(TAG)
        // Some tests already dismissed the box, so onDismiss may run twice on the same box.
        box.onDismiss()
        socket?.stopSocket()
        // checkedGift is static, so it is reset here; otherwise a gift checked in one test would
        // show as checked in the next.
        MultiGiftSecnCheckUtils.checkedGift = null
    }

    /** Opens the box the way the Flutter view does: stock, receiver, mic list, then show. */
    private fun open(mic: List<SoundUser> = emptyList(), receiver: UserInfoBean? = null, beforeShow: () -> Unit = {}) {
        // A fresh box is built each call; tests that reopen (such as the logged-out case) replace
        // the earlier one.
        box = GiftBoxView(activity)
        // The new box fetches the gift config from the API.
        waitUntil { GiftJsonParser.getInstance().isHasRefreshed() }
        // Stock counts are 5, 2 and 1 for gifts 1563, 1564 and 1565; the 5 for 1563 is what the
        // balance shows on the shell page.
        box.setRepertory(arrayListOf(RepertoryBean("1563", "5"), RepertoryBean("1564", "2"), RepertoryBean("1565", "1")))
        // The receiver is cleared before the mic list and set after it, in the order the doc
        // comment gives; with the default null receiver the label falls back to the room alias
        // "主播".
        box.setGiftReceiver(null)
        box.updateOnlineAnchor(mic.toMutableList())
        box.setGiftReceiver(receiver)
        // Runs after stock, receiver and mic list are set but before show(); the coupon test uses
        // it to post a coupon before the gift pages exist.
        beforeShow()
        box.show()
        // Attaching the box as the activity's content lets it lay out, so
        // findViewHolderForAdapterPosition can return bound cells.
        activity.setContentView(box, ViewGroup.LayoutParams(-1, -1))
        idle()
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due in that window; the
     * default 50 ms flushes work posted without delay.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Fails with "timed out" when GiftTestKit.waitFor returns false.
     */
    private fun waitUntil(check: () -> Boolean) = assertTrue("timed out", GiftTestKit.waitFor(10, cond = check))

    private fun user(id: String, alias: String) = UserInfoBean().apply { this.id = id; this.alias = alias }

    /**
     * The seat string is stored unchanged; the mic-list test shows seat "99" being listed as
     * micSeat "主".
     */
    private fun seat(uid: String, seat: String) = SoundUser().apply { this.uid = uid; alias = "u$uid"; this.seat = seat }

    /**
     * Looks up the view only inside the box's own hierarchy; the cast to T is unchecked, so a
     * wrong type fails at the call site.
     */
    private inline fun <reified T : View> find(id: Int): T = box.findViewById(id)

    /**
     * Shows formatted coins ("1,234,567") on coin pages and the stock count on the shell page, so
     * each call reads whatever the current page shows.
     */
    private fun balance() = find<TextView>(R.id.tv_recharge_balance).text.toString()

    /**
     * Toasts, hide and login requests all arrive as MethodMessageEvent; filtering by type keeps
     * their post order.
     */
    private fun methods(type: String) = events.filterIsInstance<MethodMessageEvent>().filter { it.type == type }

    /** The cell of the gift at giftPos on the page shown. */
    private fun cell(giftPos: Int): View? = page().mRecycleView!!.findViewHolderForAdapterPosition(giftPos)?.itemView

    /** The page shown. */
    private fun page(): GiftBoxPageAdapter2.GiftViewHolder {
        // The pager's first child is cast to RecyclerView and the holder at currentItem to
        // GiftViewHolder; if that page is not laid out, the lookup returns null and the cast
        // throws.
        val pages = box.mViewPager!!.getChildAt(0) as RecyclerView
        return pages.findViewHolderForAdapterPosition(box.mViewPager!!.currentItem) as GiftBoxPageAdapter2.GiftViewHolder
    }

    /**
     * The !! makes the test fail at once if the cell at giftPos is not bound on the page shown.
     */
    private fun tapGift(giftPos: Int) {
        cell(giftPos)!!.performClick()
        idle()
    }

    private fun send() {
        // Lets one second of main-looper time pass before the click, so work posted with delays
        // after a tap has run.
        idle(1000)
        find<View>(R.id.gift_send).performClick()
        idle()
    }

    private fun connect() {
        // Joins room 8001 as uid "0"; awaitClient makes sure the relay has the client before any
        // send, so no frame is lost.
        socket = ChatMsgSocket("0", "8001").also { it.startSocket() }
        assertTrue(ChatRelay.awaitClient("8001"))
    }

    private fun sentTids(count: Int): List<String> {
        // Polls for up to 5 s until count frames arrive, then maps every recorded frame, checking
        // each one's "t" is "sendgift". If fewer frames arrive, the shorter list makes the
        // caller's equality check fail.
        val end = System.currentTimeMillis() + 5000
        while (ChatRelay.frames.size < count && System.currentTimeMillis() < end) Thread.sleep(20)
        return ChatRelay.frames.map { JSONObject(it.content).also { c -> assertEquals("sendgift", c.getString("t")) }.getString("tid") }
    }

    @Test
    fun showsCategoriesWithStockShellAndStoreGuide() {
        // The room's gift settings come with the room info Flutter sends.
        RoomBusinessInfoManager.setRoomInfo(JsonParseUtils.json2Obj("""{"roominfo":{"id":"8001","alias":"主播"},
            "giftUserConf":[{"id":"8001","alias":"主播"},{"id":"8002","alias":"副播"}],
            "giftReplaceConfig":[{"newGiftId":"103","oldGiftId":"101"}]}""", RoomInfoBean::class.java))
        // The room info is set before open(), so the box builds its tabs and receiver list from
        // it.
        open()
        // Tabs follow the order of CONFIG's types: tags 1, 17 and 11.
        assertEquals(listOf("热门", "贝壳", "库存"), box.mDisplayWrapTypeList.map { it.tagName })
        // giftReplaceConfig maps 101 to 103, so the hot tab's ids ["101","102"] become
        // ["103","102"], with the replacement kept in 101's place.
        assertEquals(listOf("103", "102"), box.mDisplayWrapTypeList[0].typeGiftList.map { it.id })
        find<View>(R.id.gift_receive_view).performClick()
        // The receiver popup lists the two giftUserConf entries, 8001 and 8002.
        assertEquals(2, find<ListView>(R.id.gift_list_user_pop).adapter.count)
        // One page per tab, three in all.
        assertEquals(3, box.mPageAdapter!!.itemCount)
        // In-stock gifts by their sort value, highest first.
        assertEquals(listOf("1565", "1564", "1563"), box.mDisplayWrapTypeList[2].typeGiftList.map { it.id })
        // The store guide picks 1564 only after a delay, hence the 1500 ms idle before checking
        // the selection.
        box.toGiftGuide()
        idle(1500)
        assertEquals("1564", box.mSelectGiftInfo!!.gift!!.id)
        // Page 1 is the shell tab, where the balance shows 1563's stock count of 5 set by open().
        box.mViewPager!!.setCurrentItem(1, false)
        idle()
        assertEquals("5", balance())
        // The stock update changes 1563 to 9; loadCoin then refreshes the shell page's figure to
        // "9".
        box.updateStockGift(arrayListOf(RepertoryBean("1563", "9")))
        box.loadCoin()
        assertEquals("9", balance())
    }

    @Test
    fun stockMaskFromRoomInfoReplacesStockPageOnOpenAndOnUpdate() {
        // The mask entry targets cid 11, the stock tab's tag; "1" masks the tab and "0" lifts the
        // mask.
        fun roomInfo(mask: String) = """{"roominfo":{"id":"8001","alias":"主播"},
            "propBoxMask":[{"cid":"11","mask":"$mask","title":"库存升级中","content":"稍后再来"}]}"""
        RoomBusinessInfoManager.setRoomInfo(JsonParseUtils.json2Obj(roomInfo("1"), RoomInfoBean::class.java))
        open()
        // Index 2 is the stock tab.
        box.mViewPager!!.setCurrentItem(2, false)
        idle()
        // Reads, in order: the upgrade view, the gift list and the page dots, then the upgrade
        // title and content text.
        fun shown() = page().let { listOf(it.stockUpgraded!!.visibility, it.mRecycleView!!.visibility, it.mPointContainer!!.visibility,
                it.mUpgradeTitleTv!!.text.toString(), it.mUpgradeContentTv!!.text.toString()) }
        // Masked means the upgrade notice is shown with the config's title and content, and the
        // gift list and dots are gone.
        val masked = listOf(View.VISIBLE, View.GONE, View.GONE, "库存升级中", "稍后再来")
        assertEquals(masked, shown())
        // While the stock page is masked, the send bar is hidden but keeps its space.
        assertEquals(View.INVISIBLE, find<View>(R.id.rl_giftbox_bottom_layout).visibility)
        // Flutter's room info updates reach the open box.
        AppInfoPlugin().updateRoomInfo(roomInfo("0"))
        // The update is applied through the main looper, so it runs only after this idle.
        idle()
        // Only the visibilities are checked once unmasked, since the upgrade texts are not part of
        // that state.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), shown().take(3))
        // Masking again after an update shows the same state as a masked open.
        AppInfoPlugin().updateRoomInfo(roomInfo("1"))
        idle()
        assertEquals(masked, shown())
    }

    @Test
    fun giftPositionWaitsForShowThenSelectsWithCountsReceiverAndDescription() {
        // The box is opened and then dismissed, so setGiftPosition is called while it is hidden.
        open()
        box.onDismiss()
        // A gift position set while hidden is kept but not applied, so nothing is selected until
        // show().
        box.setGiftPosition("101")
        assertEquals(null, box.mSelectGiftInfo)
        box.show()
        // Selection is applied after a delay following show(), hence 1500 ms.
        idle(1500)
        assertEquals("101", box.mSelectGiftInfo!!.gift!!.id)
        // Shown again, the box takes coin updates again.
        V6RxBus.postEvent(UpdateCoinNum("1000", "3"))
        idle()
        // The coin amount 1000 is shown with a thousands separator.
        assertEquals("1,000", balance())
        // The second UpdateCoinNum field sets the send-count label.
        assertEquals("3", find<TextView>(R.id.tnv_send_gift_count).text.toString())
        // No receiver was given, so the label names the room alias set in setUp.
        assertEquals("送给：主播", (find<ViewGroup>(R.id.gift_receive_view).getChildAt(0) as TextView).text.toString())
        // Exactly one describe event is posted, of type 1, for gift 101, the gift that was
        // selected.
        val describe = events.filterIsInstance<GiftBixInfoViewEvent>().single()
        assertEquals(1, describe.type)
        assertEquals("101", describe.gift!!.id)
    }

    @Test
    fun tappingGiftsSelectsSwitchesAndDeselects() {
        open()
        // Each cell shows its gift's picture for the screen density and its label.
        assertEquals("file:///gift/101.png", cell(0)!!.findViewById<View>(R.id.iv_gift_image_boxgift).tag)
        // The cell shows the name of 101's label "热" from labelList.
        assertEquals("热" to View.VISIBLE, cell(0)!!.findViewById<TextView>(R.id.iv_gift_text).let { it.text.toString() to it.visibility })
        // A red packet countdown refresh shows minutes and seconds, as the full bind does.
        page().mRecycleView!!.adapter!!.notifyItemChanged(0, "redPacket")
        // The partial bind with payload "redPacket" is applied on the main looper, so it needs
        // this idle.
        idle()
        // Gift 101 has second 65, which shows as 01 minute and 05 seconds.
        assertEquals("01:05", cell(0)!!.findViewById<TextView>(R.id.tv_gift_time).text.toString())
        // Tapping 101 then 102 moves the selection; the describe events below show one per tap.
        tapGift(0)
        tapGift(1)
        assertEquals("102", box.mSelectGiftInfo!!.gift!!.id)
        // The unselected cell 0 has background color 0, and the selected cell 1 has 0x33FF3333.
        assertEquals(listOf(0, 0x33FF3333), listOf(0, 1).map { (cell(it)!!.background as GradientDrawable).color!!.defaultColor })
        // Types 1 and 0, posted for 101 and 102 in tap order.
        assertEquals(listOf(1, 0), events.filterIsInstance<GiftBixInfoViewEvent>().map { it.type })
        // Tapping the selected gift again clears both the box's selection and the static
        // checkedGift.
        tapGift(1)
        assertEquals(null, box.mSelectGiftInfo)
        assertEquals(null, MultiGiftSecnCheckUtils.checkedGift)
    }

    @Test
    fun singleReceiverSendGoesToRoomOwnerOverSocket() {
        // The socket is connected before open() so the box's send goes through this connection to
        // the relay.
        connect()
        open()
        tapGift(1)
        send()
        // With no receiver and no mic list, the gift goes to the room owner 8001.
        assertEquals(listOf("8001"), sentTids(1))
        val frame = JSONObject(ChatRelay.frames[0].content)
        assertEquals("102", frame.getString("giftId"))
        // The default send count is 1.
        assertEquals(1, frame.getInt("num"))
        // A successful send asks once for the box to be hidden.
        assertEquals(1, methods(MethodMessage.HIDE_GIFT_BOX).size)
    }

    @Test
    fun discountCouponsFromSocketShowOnCells() {
        // Posts a coupon message straight onto TcpPipeBus, skipping the relay, so it reaches the
        // box synchronously with the test.
        fun coupon(discount: String) = TcpPipeBus.getInstance().post(RemoteMsgReceiver(1030,
                """{"typeID":1030,"content":{"list":[{"propid":"102","discount":"$discount"}]}}"""))
        // The relay path below needs a live socket in room 8001.
        connect()
        // A coupon before the gift pages exist is dropped, and later ones still arrive.
        open { coupon("5"); idle() }
        // Gift 102 sits in cell 1 of the first tab, so a discount of 8 shows there as "8折".
        ChatRelay.send("8001", """{"typeID":1030,"content":{"list":[{"propid":"102","discount":"8"}]}}""")
        waitUntil { cell(1)?.findViewById<TextView>(R.id.tv_discount)?.text?.toString() == "8折" }
        // A dismissed box no longer takes coupons.
        box.onDismiss()
        // A coupon posted after dismissal must leave the stored list unchanged.
        coupon("6")
        idle()
        // Only the relayed "8" is stored: "5" came before the pages existed and "6" after
        // dismissal.
        assertEquals(listOf("8"), box.mPageAdapter!!.giftDiscountPropBeanList.map { it.discount })
    }

    @Test
    fun micListSendGoesToEveryCheckedSeat() {
        connect()
        // Seat "99" belongs to uid 5001 and becomes the host seat "主"; 5002 and 5003 sit on seats
        // 1 and 2.
        open(listOf(seat("5001", "99"), seat("5002", "1"), seat("5003", "2")))
        // The host seat ("主") is checked by default.
        assertEquals(listOf("主" to true, "1" to false, "2" to false), RoomBusinessInfoManager.getRadioUserList().map { it.micSeat to it.isSelect })
        // With a mic list present, tapping a gift puts the box into multi-send mode.
        tapGift(0)
        assertTrue(box.isMultiple())
        // The all-mic button checks every seat, so the send targets 5001, 5002 and 5003.
        find<View>(R.id.tv_all_mic).performClick()
        send()
        // Frames arrive in seat order: host first, then seats 1 and 2.
        assertEquals(listOf("5001", "5002", "5003"), sentTids(3))
        // One batch: every frame flagged multi and all-mic, with one shared operId.
        val frames = ChatRelay.frames.map { JSONObject(it.content) }
        // distinct() collapses the three frames' flag pairs to one, so a single entry means all
        // three match.
        assertEquals(listOf(true to 1), frames.map { it.getBoolean("isMulti") to it.getInt("allMic") }.distinct())
        assertEquals(1, frames.map { it.getString("operId") }.distinct().size)
        // A single mic-state event reports the all-mic selection.
        assertEquals(true, events.filterIsInstance<GiftMaiXuStateEvent>().single().isALl)
    }

    /**
     * Walks the tree depth first in child order and collects each ViewGroup whose first child is
     * the head icon, without descending into a match; this yields one entry per seat.
     */
    private fun heads(v: View): List<View> = when {
        v is ViewGroup && v.getChildAt(0)?.id == R.id.iv_head_icon -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { heads(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun noCheckedSeatToastsAndLoggedOutAsksForLogin() {
        // One seat, the host, which is checked by default.
        open(listOf(seat("5001", "99")))
        // Sending with no gift selected gives the select-a-gift toast.
        send()
        assertEquals("请选择礼物", methods(MethodMessage.TOAST_MESSAGE).single().message)
        tapGift(0)
        // Clicking the only head unchecks the default host seat, leaving no receiver.
        heads(find(R.id.gift_receive_recycle_view))[0].performClick()
        send()
        // last() picks the newer toast, since the first one is still in events.
        assertEquals("您还没有选择收礼人", methods(MethodMessage.TOAST_MESSAGE).last().message)
        // A logged-out user opens the box with a balance of 0 and is asked to log in on send.
        box.onDismiss()
        // Clearing the user logs out before the box is reopened.
        UserInfoUtils.setUserInfoBean(null)
        open()
        // With no user, the balance reads 0.
        assertEquals("0", balance())
        send()
        // Send asks for login and does not hide the box.
        assertEquals(1, methods(MethodMessage.LOGOUT_MESSAGE).size)
        assertEquals(0, methods(MethodMessage.HIDE_GIFT_BOX).size)
    }

    @Test
    fun receiverAsksFollowStateAndOffersFollow() {
        // Giving a receiver makes the box ask the server whether the user follows them.
        open(receiver = user("7001", "小七"))
        // The follow query carries the receiver's id as tuid.
        assertEquals("7001", StubHttpServer.awaitRequest("coop-mobile-isFollow.php").params["tuid"])
        // The follow button turns visible only after the answer is handled, so this waits on it.
        waitUntil { box.findViewById<View>(R.id.tv_follow_selected_user)?.visibility == View.VISIBLE }
    }

    @Test
    fun balloonIdsCoinsRechargeAndStore() {
        open()
        // Opening the box fetches user info from the server; this waits for that request.
        StubHttpServer.awaitRequest("coop-mobile-getinfo.php")
        // Balloon ids are set asynchronously, so the check waits until they are non-null.
        waitUntil { RoomBusinessInfoManager.getGiftBallonIds() != null }
        // Once the ids are set, GiftIdConstants.BALLON_IDS holds them.
        assertEquals(listOf("1801", "1802"), GiftIdConstants.BALLON_IDS)
        // The 1234567 coins from setUp shown with thousands separators.
        assertEquals("1,234,567", balance())
        V6RxBus.postEvent(UpdateCoinNum("1000", "3"))
        idle()
        assertEquals("1,000", balance())
        // Recharge first hides the box and then posts the recharge request, in that order;
        // idle(200) lets both posts run.
        find<View>(R.id.v_recharge).performClick()
        idle(200)
        assertEquals(listOf(MethodMessage.HIDE_GIFT_BOX, MethodMessage.RECHARGE_MESSAGE), events.filterIsInstance<MethodMessageEvent>().map { it.type })
        // The store button moves to the stock tab at index 2 and posts one stock-update event.
        find<View>(R.id.tv_store).performClick()
        idle()
        assertEquals(2, box.mViewPager!!.currentItem)
        assertEquals(1, events.filterIsInstance<UpdateGiftStocktEvent>().size)
    }

    companion object {
        private const val TAG = "GiftBoxViewTest"
        /**
         * Types list tabs by tag, and each gift's cid ties it to a tab. Gift 101 alone has the
         * intro, send counts, label, countdown second and per-density images the tests read. The
         * cell test expects the plain img URL at the test's screen density. Sort values order the
         * stock tab: 1565 (3), 1564 (2), then 1563 (1).
         */
        private const val CONFIG = """{"version":"1","defaultCid":"1","types":[
            {"tag":"1","tagName":"热门","ids":["101","102"]},{"tag":"17","tagName":"贝壳","ids":["1563"]},
            {"tag":"11","tagName":"库存","ids":["1563","1564","1565"]}],"gifts":[
            {"id":"101","title":"玫瑰","price":"1","cid":"1","sort":"1","intro":"一朵玫瑰","introType":"1","second":65,
             "sendNumList":[{"num":"3","isStar":"1"},{"num":"7"}],"labelList":[{"name":"热","type":"2"}],
             "mpic":{"img":"file:///gift/101.png","img2x":"file:///gift/101@2x.png","img3x":"file:///gift/101@3x.png"}},
            {"id":"103","title":"彩虹","price":"10","cid":"1","sort":"3"},
            {"id":"102","title":"跑车","price":"1000","cid":"1","sort":"2"},
            {"id":"1563","title":"贝壳","price":"0","cid":"17","sort":"1"},
            {"id":"1564","title":"小熊","price":"500","cid":"11","sort":"2"},
            {"id":"1565","title":"城堡","price":"100","cid":"11","sort":"3"}]}"""
    }
}
