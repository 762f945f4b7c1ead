/*
 * Tests the video-effect play path: a PlayerPoolExecutor fed by a PlayerFactory, the VAP file
 * check, and VideoGiftView's rejection of missing or unmeasurable files. listener turns each
 * callback into a "name start", "name end" or "name fail type" string in events, which every test
 * asserts on. task builds a PlayTask for one file and type with its own container, owned by the
 * activity. Test videos come from GiftTestKit.writeVideo, whose boolean chooses a VAP file or a
 * plain one.
 */
package cn.v6.sixroom.video.special

import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import cn.v6.gift.GiftTestKit
import cn.v6.gift.view.VideoGiftView
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.play.PlayTask
import cn.v6.sixroom.video.special.play.PlayerFactory
import cn.v6.sixroom.video.special.play.PlayerPoolExecutor
import cn.v6.sixroom.video.special.play.V6AlphaPlayer
import cn.v6.sixroom.video.special.play.V6VapPlayer
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.image.V6ImageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

/** The effect players behind PlayTaskHandle and the file checks in front of them. */
@RunWith(RobolectricTestRunner::class)
class PlayTaskTest {
    private lateinit var activity: ComponentActivity
    /**
     * Shared by every listener, so the order of entries shows how starts and ends from different
     * tasks interleave.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ContextHolder.initial(activity)
    }

    private fun listener(name: String) = object : I6AnimListener {
        override fun onVideoStart() {
            events.add("$name start")
        }

        override fun onVideoComplete() {
            events.add("$name end")
        }

        override fun onFailed(errorType: Int, errorMsg: String?) {
            events.add("$name fail $errorType")
        }
    }

    /**
     * Each task gets a fresh FrameLayout and its own named listener.
     */
    private fun task(name: String, type: VideoSrc.VideoType, file: File) = PlayTask().setFilePath(file.path).setType(type)
        .setPlayViewContainer(FrameLayout(activity)).setOwner(activity).also { it.addAnimListener(listener(name)) }

    @Test
    fun poolPlaysAtMostItsSizeQueuesInOrderAndRecyclesPlayersByType() {
        val made = mutableListOf<VideoSrc.VideoType>()
        // Pool size 2 with an unbounded queue; the factory records each type it is asked for, so
        // the test can count how many players were built.
        val pool = PlayerPoolExecutor(2, LinkedBlockingQueue(), PlayerFactory {
            made.add(it)
            if (it == VideoSrc.VideoType.VAP) V6VapPlayer() else V6AlphaPlayer()
        })
        val vap = GiftTestKit.writeVideo(File(activity.filesDir, "v.mp4"), true, 10, 10)
        // Three VAP tasks: two start at once and t3 waits in the queue.
        listOf("t1", "t2", "t3").forEach { pool.execute(task(it, VideoSrc.VideoType.VAP, vap)) }
        assertTrue(GiftTestKit.waitFor { events.size == 2 })
        GiftTestKit.settle()
        assertEquals(listOf("t1 start", "t2 start"), events.take(2))
        assertFalse(events.contains("t3 start"))
        assertTrue(events.toString(), GiftTestKit.waitFor(100) { events.contains("t3 end") })
        // t3 starts only after t1 has finished, freeing a player.
        assertTrue(events.indexOf("t3 start") > events.indexOf("t1 end"))
        val alpha = GiftTestKit.writeVideo(File(activity.filesDir, "a.mp4"), false, 10, 10)
        pool.execute(task("a", VideoSrc.VideoType.ALPHA, alpha))
        assertTrue(GiftTestKit.waitFor(100) { events.contains("a end") })
        assertTrue(events.contains("a start"))
        // Three VAP tasks built only two VAP players, so t3 reused one; the ALPHA task needed a
        // new player of its own type.
        assertEquals(listOf(VideoSrc.VideoType.VAP, VideoSrc.VideoType.VAP, VideoSrc.VideoType.ALPHA), made)
    }

    @Test
    fun vapFilesAreTheOnesWithAVapcBox() {
        val vap = GiftTestKit.writeVideo(File(activity.filesDir, "v.mp4"), true)
        assertTrue(VideoFileCheck.isVapFile(vap))
        // The check leaves no descriptor open on the file.
        assertEquals(0, File("/proc/self/fd").listFiles()!!.count { it.canonicalPath == vap.canonicalPath })
        assertFalse(VideoFileCheck.isVapFile(GiftTestKit.writeVideo(File(activity.filesDir, "m.mp4"), false)))
    }

    @Test
    fun proxyRejectsMissingAndUnmeasurableFiles() {
        // The view's setup needs Fresco.
        V6ImageLoader.getInstance().initFresco(activity)
        val view = VideoGiftView(activity)
        view.initPlayerController(activity, listener("v"))
        // The first file does not exist, so this fails with the file-not-exist error.
        view.startPlay(VideoSrc.Priority.SECOND_TEAM_SUB_1, File(activity.filesDir, "none.mp4").path, 1)
        val bare = File(activity.filesDir, "bare.mp4").apply { writeText("x") }
        // The second file exists but holds only "x", so no width or height can be read and it
        // fails with the width-height error.
        view.startPlay(VideoSrc.Priority.SECOND_TEAM_SUB_1, bare.path, 1)
        assertTrue(GiftTestKit.waitFor { events.size == 2 })
        // Compared as a set, since the two failures may arrive in either order.
        assertEquals(setOf("v fail ${Constant.VIDEO_SPECIAL_ERROR_FILE_NOT_EXIST}",
            "v fail ${Constant.VIDEO_SPECIAL_ERROR_WIDTH_HEIGHT_INVALID}"), events.toSet())
    }
}
