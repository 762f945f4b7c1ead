/*
 * Tests separate gift box pieces on a resumed activity: GiftBoxUtils' stock ordering and gift
 * replacement, RadioBoxMicView selection, RoomBusinessManager's coin-change subscription,
 * GuideTipsPopupWindow placement and auto close, GiftBoxRechargeView's currency icons and
 * GiftBoxRedProgressView's arc. Each test builds its own view or manager. setUp only points
 * ContextHolder at the application and starts Fresco through V6ImageLoader.
 */
package cn.v6.giftbox

import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.util.Pair
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftLabel
import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.giftbox.bean.CoinChangeMsgBean
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.manger.RoomBusinessManager
import cn.v6.giftbox.utils.GiftBoxUtils
import cn.v6.giftbox.view.GiftBoxRechargeView
import cn.v6.giftbox.view.GiftBoxRedProgressView
import cn.v6.giftbox.view.GuideTipsPopupWindow
import cn.v6.giftbox.view.RadioBoxMicView
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.RadioUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.image.V6ImageLoader
import cn.v6.v6library.utils.JsonParseUtils
import com.common.bus.V6RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GiftBoxPartsTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets a freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Before
    fun setUp() {
        ContextHolder.initial(activity.application)
        V6ImageLoader.getInstance().initFresco(activity)
    }

    /**
     * Parses a gift through the app's Gson with only id and sort set.
     */
    private fun gift(id: String, sort: String = "0") =
            JsonParseUtils.getGson().fromJson("""{"id":"$id","sort":"$sort"}""", Gift::class.java)

    /**
     * Advances the main looper clock by ms, which runs delayed posts that fall due in that time.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun stockListKeepsStockedGiftsBySortThenEmptyOnesInSourceOrder() {
        val source = listOf(gift("1", sort = "1"), gift("2", sort = "x"), gift("3", sort = "9"), gift("4"), gift("5"))
        val stock = listOf(RepertoryBean("5", "0"), RepertoryBean("2", "4"), RepertoryBean("4", "0"),
                RepertoryBean("3", "1", "1", "1700000000"), RepertoryBean("1", "2"), RepertoryBean("9", "3"))
        // Gifts 1, 2 and 3 have stock, with sorts "1", "x" and "9". They come first as 3, 1, 2:
        // higher numeric sort first, and the non-numeric "x" last. Gifts 4 and 5 have stock "0"
        // and follow in source order, even though the stock list names 5 first. Stock id 9 has no
        // source gift and is dropped.
        val list = GiftBoxUtils.getRealStockList(stock, source)
        assertEquals(listOf("3", "1", "2", "4", "5"), list.map { it.id })
        assertEquals(listOf(1, 2, 4, 0, 0), list.map { it.stockNum })
        // The expiry time is taken from gift 3's stock entry.
        assertEquals(1700000000L, list[0].stockExtm)
        assertTrue(GiftBoxUtils.getRealStockList(emptyList(), source).isEmpty())
        // Tag "11" does not match the only tag "1", so the index is -1.
        assertEquals(-1, GiftBoxUtils.getSourceIndex(listOf(WrapGiftType("1")), "11"))
    }

    @Test
    fun replacedGiftTakesConfigGiftWithLabelArtAndDensityPicture() {
        GiftJsonParser.getInstance().parse("""{"types":[],"gifts":[{"id":"20","title":"新","mpic":{"img":"a.png","img2x":"b.png"},
            "labelList":[{"name":"新","type":"2"},{"name":"限定","type":"7"},{"name":"x","type":"9"}]}]}""")
        val types = mutableListOf(WrapGiftType("1", "热门", mutableListOf(gift("10"), gift("11"))))
        // Each pair is (new id, old id). Gift 11 is replaced in place by config gift 20. The id
        // 404 is not in the config, so gift 10 stays.
        GiftBoxUtils.replaceGift(types, mutableListOf(Pair("20", "11"), Pair("404", "10")))
        val replaced = types[0].typeGiftList
        assertEquals(listOf("10", "20"), replaced.map { it.id })
        // At Robolectric's default density the img picture is chosen, not img2x.
        assertEquals("a.png", replaced[1].giftUrl)
        // Label type 2 maps to red1 and type 7 to blue2. The unknown type 9 gets -1.
        assertEquals(listOf(R.drawable.gift_box_tag_bg_red1, R.drawable.gift_box_tag_bg_blue2, -1), replaced[1].labelList.map(GiftLabel::resId))
    }

    @Test
    fun micViewAllButtonChecksEveryUserAndOneHeadUnchecksIt() {
        val mic = RadioBoxMicView(activity)
        activity.setContentView(mic)
        mic.radioUserList.addAll(listOf("1", "2").map { id -> RadioUser().apply { this.id = id; micSeat = id } })
        // A null selected user means the view starts with no one picked.
        mic.setSelectUserBean(null)
        mic.notifyDataSetChanged()
        // The all button selects both users and checks the box.
        mic.findViewById<View>(R.id.tv_all_mic).performClick()
        assertTrue(mic.isCheckBoxChecked)
        assertEquals(listOf(true, true), RoomBusinessInfoManager.getRadioUserList().map { it.isSelect })
        (mic.findViewById<View>(R.id.iv_head_icon).parent as View).performClick()
        assertFalse(mic.isCheckBoxChecked)
        assertEquals(listOf(false, true), RoomBusinessInfoManager.getRadioUserList().map { it.isSelect })
        // Collapsed on a user, a head click clears the user; the follow state then rebuilds with no one to follow.
        mic.setSelectUserBean(UserInfoBean().apply { id = "2" })
        mic.notifyDataSetChanged()
        (mic.findViewById<View>(R.id.iv_head_icon).parent as View).performClick()
        mic.setSelectedUserFollow(false)
        assertEquals(View.GONE, mic.findViewById<View>(R.id.tv_follow_selected_user).visibility)
    }

    @Test
    fun coinChangesReachTheRoomManagerOnceHoweverOftenItRegisters() {
        val manager = RoomBusinessManager()
        val changes = mutableListOf<CoinChangeMsgBean>()
        manager.coinChangeData.observeForever { changes.add(it) }
        // Registering twice must not add a second subscription: one posted UpdateCoinNum yields
        // one change.
        manager.registCoinChange()
        manager.registCoinChange()
        V6RxBus.postEvent(UpdateCoinNum("100", "2"))
        // Lets the bus delivery and the LiveData update run on the main looper.
        idle()
        assertEquals(1, changes.size)
    }

    @Test
    fun guideTipShowsOnAnchorForwardsClicksAndClosesAfterThreeSeconds() {
        val anchor = TextView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, 100, 100) })
        // Lets the anchor be laid out before the tip measures its position.
        idle()
        var clicks = 0
        val tip = GuideTipsPopupWindow(activity).tips("送一个试试").onClick(View.OnClickListener { clicks++ }).show(anchor)
        val content = tip.decorView.findViewById<TextView>(R.id.tv_guide_tips)
        assertEquals("送一个试试", content.text.toString())
        (content.parent as View).performClick()
        assertEquals(1, clicks)
        // The tip follows its anchor when the anchor moves.
        val x = (tip.decorView.rootView.layoutParams as WindowManager.LayoutParams).x
        anchor.layout(40, 0, 140, 100)
        // Moving the anchor 40 px to the right moves the window's x by exactly 40.
        assertEquals(x + 40, (tip.decorView.rootView.layoutParams as WindowManager.LayoutParams).x)
        // Polls for up to 6 s of wall time and advances the looper on each turn, since the tip
        // should detach after three seconds.
        val end = System.currentTimeMillis() + 6000
        while (tip.decorView.isAttachedToWindow && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            idle()
        }
        assertFalse(tip.decorView.isAttachedToWindow)
    }

    @Test
    fun rechargeViewSwitchesBetweenCoinAndShellIcons() {
        val view = GiftBoxRechargeView(activity)
        val text = view.findViewById<TextView>(R.id.tv_currency_giftbox)
        view.setShell("12")
        // setShell puts the shell icon at the text's start, in drawable slot 0.
        assertEquals(R.drawable.common_currency_shell, shadowOf(text.compoundDrawables[0]).createdFromResId)
        // Setting a coin text switches the icon back to the coin drawable.
        view.setTextWithCoin("1,000")
        assertEquals("1,000", text.text.toString())
        assertEquals(R.drawable.common_currency6, shadowOf(text.compoundDrawables[0]).createdFromResId)
    }

    @Test
    fun redProgressDrawsClockwiseArcFromTop() {
        val view = GiftBoxRedProgressView(activity)
        view.layout(0, 0, 100, 80)
        // 25 percent of a full circle gives a 90-degree sweep. It starts at -90 degrees, which is
        // the top, and a positive sweep runs clockwise.
        GiftBoxRedProgressView.setProgress(view, 25)
        val canvas = Canvas()
        view.draw(canvas)
        val arc = shadowOf(canvas).getDrawnArc(0)
        assertEquals(-90f, arc.startAngle)
        assertEquals(90f, arc.sweepAngle)
        // The oval is square even though the view is 100 by 80, so the arc stays circular.
        assertEquals(arc.oval.width(), arc.oval.height())
    }
}
