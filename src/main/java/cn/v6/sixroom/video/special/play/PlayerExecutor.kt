/*
 * Accepts one effect task to run on some player.
 */
package cn.v6.sixroom.video.special.play

interface PlayerExecutor {
    fun execute(playTask: IPlayTask)
}
