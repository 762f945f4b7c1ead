// Stand-in for the VAP player's com.tencent.qgame.animplayer.AnimConfig (not served here): the
// "info" of a file's vapc box.
package com.tencent.qgame.animplayer

class AnimConfig(private val totalFrames: Int, private val fps: Int) {
    val durationMs: Long
        get() = if (fps > 0) totalFrames * 1000L / fps else 0L
}
