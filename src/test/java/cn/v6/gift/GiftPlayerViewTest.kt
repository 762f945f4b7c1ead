/*
 * Builds the gift player platform view through GiftPalyerViewFactory inside a resumed activity. It
 * feeds the view socket messages through TcpPipeBus and checks the views the view shows and the
 * V6RxBus events it posts. setUp prepares the context, Fresco, the gift config and a vap video
 * before the view exists, and subscribes under TAG to record clean-button states and coin updates.
 * tearDown disposes the view, releases PlayTaskHandle, logs the user out and drops those
 * subscriptions, so no test sees another test's state.
 */
package cn.v6.gift

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import cn.v6.gift.GiftTestKit.texts
import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.giftutils.GiftEffectsSwitch
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.sixroom.video.special.play.PlayTaskHandle
import cn.v6.suer.palyer.GiftPalyerViewFactory
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.image.V6ImageLoader
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The gift player platform view fed by socket messages. */
@RunWith(RobolectricTestRunner::class)
class GiftPlayerViewTest {
    /**
     * Kept so tests can drive the activity lifecycle and create a second view on the same
     * activity.
     */
    private lateinit var controller: ActivityController<ComponentActivity>
    private lateinit var player: PlatformView
    /**
     * Types of GiftCleanAnimationBtnState events in arrival order. The tests expect "1" once a
     * play starts and "0" after it ends.
     */
    private val states = mutableListOf<String>()
    private val coins = mutableListOf<UpdateCoinNum>()

    @Before
    fun setUp() {
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        ContextHolder.initial(activity)
        // The activity is also the lifecycle owner, which stopSuspendsUntilResume relies on when
        // it stops and resumes the controller.
        ContextHolder.setLifecycleOwner(activity)
        V6ImageLoader.getInstance().initFresco(activity)
        // With the switch off, gifts are dropped before they reach the player.
        GiftEffectsSwitch.isGiftEffectsOpen = true
        GiftJsonParser.getInstance().parse(GiftTestKit.CONFIG)
        // This is the file for gift 101, the vap gift "Rocket" in CONFIG. With the default 20
        // frames at 10 fps, the metadata duration is 20 * 1000 / 10 = 2000 ms.
        GiftTestKit.writeVideo(File(activity.filesDir, "gift/101.mp4"), true)
        // Subscribed before the player is created, so no event it posts at start-up is missed.
        V6RxBus.toObservable(TAG, GiftCleanAnimationBtnState::class.java).subscribe { states.add(it.type) }
        V6RxBus.toObservable(TAG, UpdateCoinNum::class.java).subscribe { coins.add(it) }
        player = GiftPalyerViewFactory(FlutterEngine().dartExecutor).create(activity, 1, null)
        // Lets the player's asynchronous socket subscription settle before any message is sent.
        GiftTestKit.settle()
    }

    @After
    fun tearDown() {
        player.dispose()
        PlayTaskHandle.release()
        UserInfoUtils.setUserInfoBean(null)
        V6RxBus.clearObservableByHolderId(TAG)
    }

    /**
     * Wraps the text the way socket input arrives, so it goes through the same TcpPipeBus path.
     */
    private fun send(typeId: Int, msg: String) = TcpPipeBus.getInstance().post(RemoteMsgReceiver(typeId, msg))

    @Test
    fun vapGiftPlaysWithGiverBannerAndCleanButton() {
        send(201, GiftTestKit.msg201(101))
        assertTrue(GiftTestKit.waitFor { states == listOf("1") })
        val root = player.view
        // The message sets isShowGiver to "1" and byName to "Ann", so the giver row must be
        // visible.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.rl_giver_info).visibility)
        assertTrue(texts(root).contains("Ann"))
        assertTrue(texts(root).any { it.contains("Rocket") })
        // 20 frames at 10 fps: the player reports the end after 2 s, and the empty queue hides the button.
        assertTrue(GiftTestKit.waitFor(100) { states == listOf("1", "0") })
    }

    @Test
    fun noHeadBannerOf201TakesNoTaps() {
        // The extra fields make this a propType "2" message whose propMsg is shown as a banner.
        send(201, GiftTestKit.msg201(101, "\"propType\":\"2\",\"propMsg\":\"hello\","))
        assertTrue(GiftTestKit.waitFor { texts(player.view).contains("hello") })
        // Flattens the whole view tree depth-first, including invisible views.
        fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
        // single fails unless exactly one visible view has the id background.
        val banner = views(player.view).single { it.id == R.id.background && it.visibility == View.VISIBLE }
        assertFalse(banner.isClickable)
    }

    @Test
    fun staticGiftShowsAndMissingFileEndsWithoutPlay() {
        // A view opened before the old one is disposed keeps receiving gifts.
        val old = player
        player = GiftPalyerViewFactory(FlutterEngine().dartExecutor).create(controller.get(), 2, null)
        old.dispose()
        states.clear()
        // Gift 106 is a vap gift whose file is missing, and 104 is the static "Rose".
        send(201, GiftTestKit.msg201(106))
        send(201, GiftTestKit.msg201(104))
        assertTrue(GiftTestKit.waitFor { texts(player.view).any { it.contains("送 1 个 Rose") } })
        // Neither gift starts a play, so every recorded state is "0".
        assertTrue(GiftTestKit.waitFor { states.isNotEmpty() && states.all { it == "0" } })
    }

    @Test
    fun cleanFromFlutterStopsThePlayAndDropsTheQueue() {
        send(201, GiftTestKit.msg201(101))
        // The second gift waits in the queue behind the first.
        send(201, GiftTestKit.msg201(101))
        assertTrue(GiftTestKit.waitFor { states == listOf("1") })
        // Type "2" is the clean request that Flutter sends on the bus.
        V6RxBus.postEvent(GiftCleanAnimationBtnState("2"))
        // Each loop turn advances the main looper clock by 100 ms, so timed work can run.
        assertTrue(GiftTestKit.waitFor(100) { states.count { it == "0" } >= 2 })
        GiftTestKit.settle()
        // After the clean, the queued gift never starts: no "1" follows the first one.
        assertFalse(states.drop(1).contains("1"))
    }

    @Test
    fun stopSuspendsUntilResume() {
        // A gift sent while the activity is stopped must not play, and one sent after resume must.
        controller.pause().stop()
        send(201, GiftTestKit.msg201(101))
        GiftTestKit.settle()
        assertFalse(states.contains("1"))
        controller.start().resume()
        send(201, GiftTestKit.msg201(101))
        assertTrue(GiftTestKit.waitFor { states.contains("1") })
    }

    @Test
    fun coinMessageUpdatesUserThenPostsUpdateCoinNum() {
        // A logged-in user with a coin balance of "1", so a change can be seen.
        UserInfoUtils.setUserInfoBean(UserInfoBean().apply { id = "9"; coin = "1" })
        send(201001, """{"typeID":201001,"content":{"coin":"100","wealth":"5"}}""")
        assertTrue(GiftTestKit.waitFor { coins.isNotEmpty() })
        assertEquals("100" to "5", coins[0].coin to coins[0].wealth)
        // The stored user's coin is replaced with the message value as well.
        assertEquals("100", UserInfoUtils.getUserInfoBean().coin)
    }

    companion object {
        private const val TAG = "GiftPlayerViewTest"
    }
}
