/*
 * Holds the state every player shares: the view container, file path, loop count, and the three
 * collaborators stored by the IVideoPlayer setters. Subclasses read these protected fields
 * directly, and JvmField exposes them as plain fields to Java subclasses too.
 */
package cn.v6.sixroom.video.special.play

import android.view.ViewGroup
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.inter.On6ResourceClickListener

/** What every player keeps of its current play. */
abstract class BaseVideoPlayer : IVideoPlayer {
    @JvmField
    protected var viewContainer: ViewGroup? = null

    @JvmField
    protected var filePath: String? = null

    @JvmField
    protected var loopNum: Int = 1

    @JvmField
    protected var animListener: I6AnimListener? = null

    @JvmField
    protected var resourceClickListener: On6ResourceClickListener? = null

    @JvmField
    protected var fetchResource: I6FetchResource? = null

    /**
     * The setters only store; nothing here hands the listener to a view, so subclasses decide when
     * it is used.
     */
    override fun setAnimListener(animListener: I6AnimListener) {
        this.animListener = animListener
    }

    override fun setResourceClickListener(resourceClickListener: On6ResourceClickListener) {
        this.resourceClickListener = resourceClickListener
    }

    override fun setFetchResource(fetchResource: I6FetchResource) {
        this.fetchResource = fetchResource
    }
}
