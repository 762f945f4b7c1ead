/*
 * Drives GiftDynamicViewManger directly: it posts type-201 gift messages on TcpPipeBus and records
 * which LiveData, mp4, vap, vapx or pose, emits each GiftDynamicBean, and what durationData
 * reports. setUp seeds the gift config and turns the effects switch on, registers the manager, and
 * observes all four LiveData forever with one shared observer, so played keeps every dispatch in
 * order. tearDown unregisters the manager so its socket subscription ends with the test.
 */
package cn.v6.gift.giftutils

import androidx.lifecycle.Observer
import cn.v6.gift.GiftTestKit
import cn.v6.gift.GiftTestKit.msg201
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.sixroom.video.special.utils.ConfigModelWrap
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The gift queue behind the player: parsing, config match, one play at a time, dispatch by type. */
@RunWith(RobolectricTestRunner::class)
class GiftDynamicViewMangerTest {
    private val manager = GiftDynamicViewManger()
    private val played = mutableListOf<GiftDynamicBean>()
    private val ended = mutableListOf<Boolean>()
    private val record = Observer<GiftDynamicBean> { played.add(it) }

    @Before
    fun setUp() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        GiftEffectsSwitch.isGiftEffectsOpen = true
        GiftJsonParser.getInstance().parse(GiftTestKit.CONFIG)
        manager.registerDynamicGift()
        listOf(manager.mp4Data, manager.vapData, manager.vapxData, manager.poseData).forEach { it.observeForever(record) }
        manager.durationData.observeForever { ended.add(it) }
        // The socket subscription is made on a computation thread.
        GiftTestKit.settle()
    }

    @After
    fun tearDown() = manager.unRegisterDynamicGift()

    private fun send(msg: String) = TcpPipeBus.getInstance().post(RemoteMsgReceiver(201, msg))

    /**
     * Gives entries such as "9:102": the type the bean was dispatched with, then the gift id.
     */
    private fun playedIds() = played.map { "${it.type}:${it.gift.id}" }

    @Test
    fun dispatchesByTypeOneAtATimeInArrivalOrder() {
        listOf(102, 101, 105, 103).forEach { send(msg201(it)) }
        // Four gifts are queued, but only the first plays. The settle that follows confirms no
        // second one starts on its own.
        assertTrue(GiftTestKit.waitFor { played.size == 1 })
        GiftTestKit.settle()
        assertEquals(listOf("9:102"), playedIds())
        // The bean carries the very ConfigModelWrap instance, not a copy.
        assertSame(ConfigModelWrap.getInstance().configModel, played[0].configModel)
        assertTrue(played[0].mp4LocalPath.endsWith("/gift/102.mp4"))
        // Each notifyCurrentAnimFinish releases the next gift, so the order stays as sent: 102,
        // 101, 105, 103.
        for (n in 2..4) {
            manager.notifyCurrentAnimFinish()
            assertTrue(GiftTestKit.waitFor { played.size == n })
        }
        assertEquals(listOf("9:102", "10:101", "11:105", "1:103"), playedIds())
        // Finishing the last gift leaves the queue empty, and durationData then emits false
        // exactly once.
        manager.notifyCurrentAnimFinish()
        assertTrue(GiftTestKit.waitFor { ended == listOf(false) })
    }

    @Test
    fun malformedUnknownAndSenderlessMessagesAreDropped() {
        send("{not json")
        // The same gift without its tm field.
        send(msg201(101).replace("\"tm\":1700000000,", ""))
        send(msg201(999))
        // A sender id of 0 counts as no sender.
        send(msg201(101).replace("\"fid\":11", "\"fid\":0"))
        send(msg201(101, "\"vapInfo\":{},"))
        send(msg201(7570))
        send(msg201(105))
        assertTrue(GiftTestKit.waitFor { played.isNotEmpty() })
        GiftTestKit.settle()
        // Of the seven messages only gift 105 survives, so every earlier one was dropped rather
        // than queued.
        assertEquals(listOf("11:105"), playedIds())
    }

    @Test
    fun effectsSwitchedOffDropsGifts() {
        // A gift sent while effects are off is dropped, not held back for later: only 105 plays
        // afterwards.
        GiftEffectsSwitch.isGiftEffectsOpen = false
        send(msg201(101))
        GiftTestKit.settle()
        GiftEffectsSwitch.isGiftEffectsOpen = true
        send(msg201(105))
        assertTrue(GiftTestKit.waitFor { played.isNotEmpty() })
        assertEquals(listOf("11:105"), playedIds())
    }
}
