// Stand-in for the VAP player's com.tencent.qgame.animplayer.util.IALog (not served here).
package com.tencent.qgame.animplayer.util

interface IALog {
    fun d(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun e(tag: String, msg: String)
}
