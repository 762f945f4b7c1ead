// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.controller.PlayerController (not
// served here): a renderer that draws nothing. Its alpha view is a plain View; once attached it
// reports onCreate, and a started file reports startAction, then endAction when the file's duration
// (times the loop count) has passed. Callbacks come on the main thread.
package com.ss.ugc.android.alpha_player.controller

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.model.Configuration
import com.ss.ugc.android.alpha_player.model.DataSource
import com.ss.ugc.android.alpha_player.player.ExoPlayerImpl

class PlayerController private constructor(configuration: Configuration, private val mediaPlayer: ExoPlayerImpl) : IPlayerController {
    private val handler = Handler(Looper.getMainLooper())
    private val alphaView = View(configuration.context)
    private var playerAction: IPlayerAction? = null
    private var monitor: IMonitor? = null
    private var pendingEnd: Runnable? = null
    private val create = Runnable { playerAction?.onCreate() }

    override fun setPlayerAction(playerAction: IPlayerAction) {
        this.playerAction = playerAction
    }

    override fun setMonitor(monitor: IMonitor) {
        this.monitor = monitor
    }

    override fun attachAlphaView(parentView: ViewGroup) {
        (alphaView.parent as? ViewGroup)?.removeView(alphaView)
        parentView.addView(alphaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        handler.removeCallbacks(create)
        handler.post(create)
    }

    override fun detachAlphaView(parentView: ViewGroup) {
        parentView.removeView(alphaView)
    }

    /** An unreadable file is reported to the monitor and ends at once. */
    override fun start(dataSource: DataSource) {
        stop()
        val duration = try {
            mediaPlayer.getDuration(dataSource.sourcePath)
        } catch (e: Exception) {
            monitor?.monitor(false, PLAY_TYPE, -1, 0, "${e.message}")
            playerAction?.endAction()
            return
        }
        monitor?.monitor(true, PLAY_TYPE, 0, 0, "")
        playerAction?.startAction()
        val end = Runnable {
            pendingEnd = null
            playerAction?.endAction()
        }
        pendingEnd = end
        handler.postDelayed(end, duration * maxOf(1, dataSource.loopingTime))
    }

    /** Stops without reporting the end. */
    override fun stop() {
        pendingEnd?.let { handler.removeCallbacks(it) }
        pendingEnd = null
    }

    override fun reset() {
        stop()
        handler.removeCallbacks(create)
    }

    override fun release() {
        reset()
        playerAction?.onRelease()
        playerAction = null
    }

    companion object {
        private const val PLAY_TYPE = "ExoPlayerImpl"

        fun get(configuration: Configuration, mediaPlayer: ExoPlayerImpl): IPlayerController =
            PlayerController(configuration, mediaPlayer)
    }
}
