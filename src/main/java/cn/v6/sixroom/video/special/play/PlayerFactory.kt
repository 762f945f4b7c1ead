/*
 * Makes a new player for a video type; as a fun interface it can be a lambda.
 */
package cn.v6.sixroom.video.special.play

import cn.v6.sixroom.video.special.VideoSrc

fun interface PlayerFactory {
    fun newPlayer(type: VideoSrc.VideoType): IVideoPlayer
}
