// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.controller.IPlayerController (not
// served here).
package com.ss.ugc.android.alpha_player.controller

import android.view.ViewGroup
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.model.DataSource

interface IPlayerController {
    fun setPlayerAction(playerAction: IPlayerAction)

    fun setMonitor(monitor: IMonitor)

    fun attachAlphaView(parentView: ViewGroup)

    fun detachAlphaView(parentView: ViewGroup)

    fun start(dataSource: DataSource)

    fun stop()

    fun reset()

    fun release()
}
