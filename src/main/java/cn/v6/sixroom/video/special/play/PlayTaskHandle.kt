package cn.v6.sixroom.video.special.play

import cn.v6.sixroom.video.special.VideoSrc
import java.util.concurrent.LinkedBlockingQueue

/** Runs every effect play through one pool: VAP files on V6VapPlayer, the rest on V6AlphaPlayer. */
object PlayTaskHandle {
    /** Effects that may play at once; later tasks wait in arrival order. */
    private const val MAX_PLAYING = 2

    private val executor by lazy {
        PlayerPoolExecutor(MAX_PLAYING, LinkedBlockingQueue(), PlayerFactory {
            when (it) {
                VideoSrc.VideoType.VAP -> V6VapPlayer()
                VideoSrc.VideoType.ALPHA -> V6AlphaPlayer()
            }
        })
    }

    fun execute(playTask: IPlayTask) {
        executor.execute(playTask)
    }

    fun release() {
        executor.release()
    }
}
