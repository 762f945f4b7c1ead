// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.model.DataSource (not served here),
// with the source path and loop count this app's build of the player adds. Nothing is drawn, so the
// per-orientation layout and the looping flag are not kept.
package com.ss.ugc.android.alpha_player.model

class DataSource {
    var loopingTime = 1
        private set
    var sourcePath = ""
        private set

    fun setPortraitPath(path: String, scaleType: Int) = this

    fun setLandscapePath(path: String, scaleType: Int) = this

    fun setLooping(looping: Boolean) = this

    fun setLoopingTime(times: Int) = apply { loopingTime = times }

    fun setSourcePath(path: String) = apply { sourcePath = path }
}
