/*
 * Contract every effect player meets: startPlay shows a file in a container tied to a lifecycle
 * owner, stopPlay and release end it, and the setters attach the play listener, the click listener
 * and the resource supplier.
 */
package cn.v6.sixroom.video.special.play

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.inter.On6ResourceClickListener

interface IVideoPlayer {
    fun startPlay(filePath: String, loopNum: Int, viewContainer: ViewGroup, owner: LifecycleOwner)

    fun stopPlay()

    /** Drops listeners and view so the player can be pooled. */
    fun reset()

    fun release()

    fun setAnimListener(animListener: I6AnimListener)

    fun setResourceClickListener(resourceClickListener: On6ResourceClickListener)

    fun setFetchResource(fetchResource: I6FetchResource)
}
