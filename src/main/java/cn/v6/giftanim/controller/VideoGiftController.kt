package cn.v6.giftanim.controller

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import cn.v6.gift.animinterface.GiftAnimCallBack
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.gift.view.VideoGiftView
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import java.io.File

/**
 * Plays mp4 gifts on a VideoGiftView and reports each play's start and its end, once, to the gift
 * callback. Callbacks may come off the main thread, so they are posted to it.
 */
class VideoGiftController(lifecycleOwner: LifecycleOwner, private val videoGiftView: VideoGiftView?) : I6AnimListener {
    private val uiHandler = Handler(Looper.getMainLooper())
    private var giftCallback: GiftAnimCallBack? = null
    private var isCompleted = true

    init {
        videoGiftView?.initPlayerController(lifecycleOwner, this)
    }

    fun setGiftCallback(giftCallback: GiftAnimCallBack?) {
        this.giftCallback = giftCallback
    }

    /** A missing file ends the gift without playing it. */
    fun playGift(data: GiftDynamicBean, priority: VideoSrc.Priority) {
        isCompleted = false
        if (data.mp4LocalPath.isEmpty() || !File(data.mp4LocalPath).exists() || videoGiftView == null) {
            end("mp4 Gift end without play: ${data.mp4LocalPath} unExists")
            return
        }
        videoGiftView.startVideoGift(data.mp4LocalPath, 1, data.giftInfo, priority)
    }

    fun detachView() {
        videoGiftView?.detachView()
    }

    override fun onVideoStart() {
        uiHandler.post {
            videoGiftView?.onVideoStart()
            giftCallback?.onAnimDynamicStart("mp4 Gift start")
        }
    }

    override fun onVideoComplete() {
        end("mp4 Gift end")
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        end("mp4 Gift failed $errorType $errorMsg")
    }

    private fun end(tag: String) {
        uiHandler.post {
            if (!isCompleted) {
                isCompleted = true
                videoGiftView?.hideTextView()
                giftCallback?.onAnimDynamicEnd(tag)
            }
        }
    }
}
