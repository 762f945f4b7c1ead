/*
 * Plays an alpha-channel video from a file through an alpha_player PlayerController and forwards
 * its start, end and create events to animListener. startPlay stores the path and loop count,
 * builds the controller once, re-attaches its view to the container and asks realPlay to start.
 * realPlay does nothing until the controller's onCreate has set isCreated; onCreate then plays the
 * stored path. stopPlay reports completion through endAction. reset detaches the view and clears
 * listeners and state but keeps the controller, while release also releases the controller and
 * drops it.
 */
package cn.v6.sixroom.video.special.play

import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import cn.v6.sixroom.video.special.ALog
import cn.v6.sixroom.video.special.Constant
import cn.v6.v6library.net.RxSchedulersUtil
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.controller.IPlayerController
import com.ss.ugc.android.alpha_player.controller.PlayerController
import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType
import com.ss.ugc.android.alpha_player.model.Configuration
import com.ss.ugc.android.alpha_player.model.DataSource
import com.ss.ugc.android.alpha_player.model.ScaleType
import com.ss.ugc.android.alpha_player.player.ExoPlayerImpl
import java.io.File

/**
 * Alpha播放器
 * **/
class V6AlphaPlayer : BaseVideoPlayer() {

    companion object {
        private const val TAG = "VideoSpecial.V6AlphaPlayer.AnimPlayer"
    }

    /**
     * initPlayerController creates this on the first startPlay. It is set to null by release or by
     * the player's onRelease callback.
     */
    var mPlayerController: IPlayerController? = null

    /**
     * Gates realPlay. It stays false until the controller's onCreate callback arrives, and reset
     * sets it back to false.
     */
    var isCreated = false

    /**
     * The config's portraitItem and landscapeItem, with their paths, must be set. realPlay applies
     * !! to them, so a null there throws NullPointerException.
     */
    private val configModel = Constant.ALPHA_PLAYER_CONFIG_MODEL

    /**
     * Only logs what the player reports and changes no state.
     */
    private val monitor = object : IMonitor {
        override fun monitor(state: Boolean, playType: String, what: Int, extra: Int, errorInfo: String) {
            ALog.i(TAG, "monitor state:$state playType:$playType what:$what extra:$extra errorInfo:$errorInfo")
        }
    }

    /**
     * Built lazily on first use. That happens either when initPlayerController hands it to the
     * controller or when stopPlay calls endAction.
     */
    private val playerActionProxy by lazy {
        object : IPlayerAction {
            override fun onVideoSizeChanged(
                    videoWidth: Int,
                    videoHeight: Int,
                    scaleType: ScaleType
            ) {
                ALog.i(TAG, "videoWidth:{$videoWidth},videoHeight:{$videoHeight},scaleType:{$scaleType}")
            }

            /**
             * Start and end events reach animListener inside a UITask given to RxSchedulersUtil,
             * not directly from the player callback.
             */
            override fun startAction() = RxSchedulersUtil.doOnUiThreadBySubscriber(object : RxSchedulersUtil.UITask<Any>() {
                override fun doOnUIThread() {
                    ALog.i(TAG, "startAction")
                    animListener?.onVideoStart()
                }
            })

            override fun endAction() = RxSchedulersUtil.doOnUiThreadBySubscriber(object : RxSchedulersUtil.UITask<Any>() {
                override fun doOnUIThread() {
                    ALog.i(TAG, "endAction")
                    animListener?.onVideoComplete()
                }
            })

            // Once the player is created, start the play that was requested before
            override fun onCreate() = RxSchedulersUtil.doOnUiThreadBySubscriber(object : RxSchedulersUtil.UITask<Any>() {
                override fun doOnUIThread() {
                    ALog.i(TAG, "onCreate")
                    animListener?.onCreate()
                    // This is set before realPlay, which returns at once while isCreated is false.
                    // filePath is null-checked because no path may have been stored yet.
                    isCreated = true
                    filePath?.run {
                        realPlay(this, loopNum)
                    }
                }
            })

            /**
             * Clearing the controller lets initPlayerController build a fresh one on the next
             * startPlay.
             */
            override fun onRelease() {
                mPlayerController = null
            }

        }
    }

    override fun startPlay(filePath: String, loopNum: Int, viewContainer: ViewGroup, owner: LifecycleOwner) {
        this.viewContainer = viewContainer
        this.filePath = filePath
        this.loopNum = loopNum
        // The controller must exist before its view is attached and before realPlay runs. On first
        // use realPlay returns early, and the play starts from onCreate instead.
        initPlayerController(viewContainer, owner)
        checkVideoView(viewContainer)
        realPlay(filePath, loopNum)
    }

    fun realPlay(filePath: String, loopNum: Int) {
        if (!isCreated) return
        // A missing or empty path reports completion at once, so a pool listener still frees its
        // slot and recycles the player.
        if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
                // Looping is turned off, and loopNum becomes the repeat count. The file path is
                // set last on the same DataSource.
                val source = DataSource()
                    .setPortraitPath(configModel.portraitItem!!.path!!, configModel.portraitItem!!.alignMode)
                    .setLandscapePath(configModel.landscapeItem!!.path!!, configModel.landscapeItem!!.alignMode)
                    .setLooping(false)
                    .setLoopingTime(loopNum)
                source.setSourcePath(filePath)
                mPlayerController?.start(source)
        } else {
            animListener?.onVideoComplete()
        }
    }

    private fun checkVideoView(viewContainer: ViewGroup) {
        // Detaching first moves a reused player's view off any earlier container before attaching
        // it to this one.
        mPlayerController?.detachAlphaView(viewContainer)
        mPlayerController?.attachAlphaView(viewContainer)
    }

    private fun initPlayerController(viewContainer: ViewGroup, owner: LifecycleOwner) {
        if (mPlayerController == null) {
            mPlayerController = PlayerController.get(Configuration(
                viewContainer.context,
                owner
            ).apply { alphaVideoViewType = AlphaVideoViewType.GL_TEXTURE_VIEW },
                ExoPlayerImpl(viewContainer.context))
            mPlayerController?.let {
                it.setPlayerAction(playerActionProxy)
                it.setMonitor(monitor)
            }
        }
    }

    override fun stopPlay() {
        // The detach is posted to the container's message queue, so it runs after stop. endAction
        // then reports completion to animListener just as a natural end would.
        viewContainer?.let { vc ->
            vc.post {
                mPlayerController?.detachAlphaView(vc)
            }
        }
        mPlayerController?.stop()
        playerActionProxy.endAction()
    }

    override fun reset() {
        viewContainer?.let { vc ->
            vc.post {
                mPlayerController?.detachAlphaView(vc)
            }
        }
        // Unlike release, this keeps the controller for reuse. Because animListener is cleared,
        // later player events reach no listener.
        mPlayerController?.reset()
        animListener = null
        resourceClickListener = null
        fetchResource = null
        viewContainer = null
        isCreated = false
    }

    override fun release() {
        // reset runs first, so the view is detached and the listeners are cleared before the
        // controller is released.
        reset()
        mPlayerController?.release()
        mPlayerController = null
    }

}
