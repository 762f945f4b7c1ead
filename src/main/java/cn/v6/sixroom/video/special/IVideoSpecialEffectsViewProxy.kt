/*
 * Starts an effect file by priority and loop count; stops, releases, reports running.
 */
package cn.v6.sixroom.video.special

interface IVideoSpecialEffectsViewProxy {
    fun startPlay(priority: VideoSrc.Priority, path: String, loopNum: Int)

    fun stopPlay()

    fun release()

    fun isRunning(): Boolean
}
