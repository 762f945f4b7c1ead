/*
 * Implements the animation library's IALog by passing each level's tag and message unchanged to
 * the app's LogUtils, so it is an IALog that ALog.setLog can take.
 */
package cn.v6.sixroom.video.special

import cn.v6.v6library.utils.LogUtils
import com.tencent.qgame.animplayer.util.IALog

/** Sends the effect layer's log to LogUtils. */
object V6ALog : IALog {
    override fun d(tag: String, msg: String) {
        LogUtils.d(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        LogUtils.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        LogUtils.w(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        LogUtils.e(tag, msg)
    }
}
