// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.IPlayerAction (not served here), with
// the onCreate / onRelease callbacks this app's build of the player adds.
package com.ss.ugc.android.alpha_player

import com.ss.ugc.android.alpha_player.model.ScaleType

interface IPlayerAction {
    fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, scaleType: ScaleType)

    fun startAction()

    fun endAction()

    /** The alpha view is ready; plays may start. */
    fun onCreate()

    fun onRelease()
}
