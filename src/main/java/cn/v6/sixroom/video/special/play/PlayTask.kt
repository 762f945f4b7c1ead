/*
 * Describes one effect play and drives it on whatever player it is handed. Callers chain the
 * setters, add listeners, then pass the task to a pool, which calls play with a player of the
 * task's type. play installs a proxy listener on that player that forwards each callback to every
 * added listener and clears the running flag on completion or failure. stop and release act on the
 * last player play was given.
 */
package cn.v6.sixroom.video.special.play

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import cn.v6.sixroom.video.special.Constant
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.inter.On6ResourceClickListener
import java.util.concurrent.CopyOnWriteArrayList

class PlayTask : IPlayTask {
    private var filePath = ""
    private var priority = VideoSrc.Priority.SECOND_TEAM_SUB_1
    private var container: ViewGroup? = null
    /**
     * ALPHA unless setType says otherwise; type reports this to whoever picks the player.
     */
    private var videoType = VideoSrc.VideoType.ALPHA
    private var loopNum = 1
    private var owner: LifecycleOwner? = null
    private var resourceClickListener: On6ResourceClickListener? = null
    private var fetchResource: I6FetchResource? = null
    /**
     * Copy-on-write, so a listener may be added while a callback is iterating; that iteration goes
     * on over the list as it was.
     */
    private val animListeners = CopyOnWriteArrayList<I6AnimListener>()

    /**
     * Volatile so a flag cleared by a player callback on one thread is seen by isRunning on
     * another.
     */
    @Volatile
    private var running = false

    override val type: VideoSrc.VideoType
        get() = videoType

    override var videoPlayer: IVideoPlayer? = null
        /**
         * Only play assigns it, so it stays null until the first play.
         */
        private set

    /** Hands every player callback to the task's listeners, in the order they were added. */
    private val listenerProxy = object : I6AnimListener {
        override fun onCreate() {
            animListeners.forEach { it.onCreate() }
        }

        override fun onVideoStart() {
            animListeners.forEach { it.onVideoStart() }
        }

        override fun onVideoComplete() {
            // Cleared before the listeners run, so a listener that checks isRunning already sees
            // false.
            running = false
            animListeners.forEach { it.onVideoComplete() }
        }

        override fun onFailed(errorType: Int, errorMsg: String?) {
            running = false
            animListeners.forEach { it.onFailed(errorType, errorMsg) }
        }

        override fun onVideoDestroy() {
            animListeners.forEach { it.onVideoDestroy() }
        }
    }

    fun setFilePath(filePath: String) = apply { this.filePath = filePath }

    fun setPriority(priority: VideoSrc.Priority) = apply { this.priority = priority }

    fun setPlayViewContainer(container: ViewGroup) = apply { this.container = container }

    fun setType(type: VideoSrc.VideoType) = apply { this.videoType = type }

    fun setLoopNum(loopNum: Int) = apply { this.loopNum = loopNum }

    fun setOwner(owner: LifecycleOwner) = apply { this.owner = owner }

    fun setResourceClickListener(listener: On6ResourceClickListener) = apply { resourceClickListener = listener }

    fun setFetchResource(fetchResource: I6FetchResource) = apply { this.fetchResource = fetchResource }

    override fun addAnimListener(animListener: I6AnimListener) {
        animListeners.add(animListener)
    }

    /**
     * Without a container or owner the task fails at once, so its listeners still see an end.
     */
    override fun play(videoPlayer: IVideoPlayer): Boolean {
        // Stored before the config check, so stop and release still reach this player when play
        // fails.
        this.videoPlayer = videoPlayer
        // Local copies let the null check below smart-cast the mutable fields.
        val container = container
        val owner = owner
        if (container == null || owner == null) {
            listenerProxy.onFailed(Constant.VIDEO_SPECIAL_ERROR_CONFIG, "task has no view container or owner")
            return false
        }
        // Set before startPlay, so a completion or failure the player reports during startPlay
        // still leaves the flag false.
        running = true
        // Listener and resource supplier go in before startPlay so the player has them from its
        // first frame.
        videoPlayer.setAnimListener(listenerProxy)
        fetchResource?.let { videoPlayer.setFetchResource(it) }
        videoPlayer.startPlay(filePath, loopNum, container, owner)
        // The VAP player makes its view in startPlay, so the click listener follows it.
        resourceClickListener?.let { videoPlayer.setResourceClickListener(it) }
        return true
    }

    override fun stop() {
        // Leaves running as it is; only the player's callbacks or release clear it.
        videoPlayer?.stopPlay()
    }

    override fun release() {
        // Cleared here directly, since a released player may report no further end.
        running = false
        videoPlayer?.release()
    }

    override fun isRunning() = running

    override fun toString() = "PlayTask($videoType, $filePath, $priority)"
}
