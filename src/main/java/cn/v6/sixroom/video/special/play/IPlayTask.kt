package cn.v6.sixroom.video.special.play

import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener

/** One effect file to play on a player of its type. */
interface IPlayTask {
    val type: VideoSrc.VideoType

    /** The player given by play, null before. */
    val videoPlayer: IVideoPlayer?

    fun addAnimListener(animListener: I6AnimListener)

    fun play(videoPlayer: IVideoPlayer): Boolean

    fun stop()

    fun release()

    fun isRunning(): Boolean
}
