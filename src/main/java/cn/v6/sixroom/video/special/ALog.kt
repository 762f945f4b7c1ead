package cn.v6.sixroom.video.special

import com.tencent.qgame.animplayer.util.IALog

/** Log of the video effect layer; silent until a logger is set. */
object ALog {
    private var log: IALog? = null

    fun setLog(log: IALog) {
        this.log = log
    }

    fun d(tag: String, msg: String) {
        log?.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        log?.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        log?.e(tag, msg)
    }
}
