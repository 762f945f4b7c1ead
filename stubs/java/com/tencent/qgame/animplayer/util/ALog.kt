// Stand-in for the VAP player's com.tencent.qgame.animplayer.util.ALog (not served here): the
// player's log, silent until a logger is set.
package com.tencent.qgame.animplayer.util

object ALog {
    private var log: IALog? = null

    fun setLog(log: IALog) {
        this.log = log
    }

    fun i(tag: String, msg: String) {
        log?.i(tag, msg)
    }
}
