/*
 * Base FrameLayout that plays a special-effect video file through a PlayTask. startPlay validates
 * the path off the main thread and classifies the file as VAP or alpha video. Then, on the main
 * thread, it builds a PlayTask carrying the listeners registered so far plus the subclass's
 * container and lifecycle owner, and hands it to PlayTaskHandle. Only the most recent task is
 * kept, and stopPlay, release and isRunning act on it.
 */
package cn.v6.sixroom.video.special

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import cn.v6.sixroom.video.special.Constant.TAG
import cn.v6.sixroom.video.special.Constant.VIDEO_ANIM_MAX_HEIGHT
import cn.v6.sixroom.video.special.Constant.VIDEO_ANIM_MAX_WIDTH
import cn.v6.sixroom.video.special.Constant.VIDEO_SPECIAL_ERROR_FILE_NOT_EXIST
import cn.v6.sixroom.video.special.Constant.VIDEO_SPECIAL_ERROR_FILE_PATH_EMPTY
import cn.v6.sixroom.video.special.Constant.VIDEO_SPECIAL_ERROR_WIDTH_HEIGHT_INVALID
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.inter.On6ResourceClickListener
import cn.v6.sixroom.video.special.play.IPlayTask
import cn.v6.sixroom.video.special.play.PlayTask
import cn.v6.sixroom.video.special.play.PlayTaskHandle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * des:炫酷礼物编程动画的代理层
 */
abstract class VideoSpecialEffectsViewProxy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), IVideoSpecialEffectsViewProxy {

    /**
     * Latest task started by startPlay; null until a file first passes the checks.
     */
    private var task: IPlayTask? = null
    private var animListener: I6AnimListener? = null
    private var resourceClickListener: On6ResourceClickListener? = null
    private var fetchResource: I6FetchResource? = null

    init {
        // Routes ALog output to V6ALog, once for every instance created.
        ALog.setLog(V6ALog)
    }

    override fun startPlay(priority: VideoSrc.Priority, path: String, loopNum: Int) {
        // The file check does disk and metadata I/O, so it runs on the computation scheduler;
        // building and starting the task happens on the main thread.
        checkVideoFile(path)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val playTask = PlayTask()
                    playTask.setFilePath(path)
                            .setPriority(priority)
                            .setPlayViewContainer(this)
                            .setPlayViewContainer(obtainVideoViewContainer())
                            .setType(it)
                            .setLoopNum(loopNum)
                    // Listeners are read now, when the check succeeds, so setters called after
                    // this point do not reach this task.
                    animListener?.run {
                        playTask.addAnimListener(this)
                    }
                    resourceClickListener?.run {
                        playTask.setResourceClickListener(this)
                    }
                    fetchResource?.run {
                        playTask.setFetchResource(this)
                    }
                    playTask.setOwner(obtainLifecycleOwner())

                    // Replaces any earlier task reference without stopping that task.
                    task = playTask
                    PlayTaskHandle.execute(playTask)
                }, {
                    // Failures are only printed here; callers learn of them through
                    // animListener.onFailed inside checkVideoFile.
                    it.printStackTrace()
                })
    }

    private fun checkVideoFile(filePath: String): Observable<VideoSrc.VideoType> {
        // On success it emits one item, VAP or ALPHA; otherwise it signals an error. The default
        // message and code cover the empty-path case, and later branches overwrite them.
        return Observable.create {
            var msg: String? = "file path is empty"
            var errorCode = VIDEO_SPECIAL_ERROR_FILE_PATH_EMPTY
            if (!TextUtils.isEmpty(filePath)) {
                val file = File(filePath)
                if (file.exists()) {
                    val widthAndHeight = IntArray(2)
                    // The size check runs first, so an oversized VAP file is rejected without its
                    // boxes being read.
                    val widthAndHeightValid = VideoFileCheck.checkVideoWidthAndHeightValid(file, VIDEO_ANIM_MAX_WIDTH, VIDEO_ANIM_MAX_HEIGHT, widthAndHeight)
                    if (!widthAndHeightValid) {
                        msg = "file $filePath width or height is invalid,width = ${widthAndHeight[0]},max width = $VIDEO_ANIM_MAX_WIDTH,height = ${widthAndHeight[1]},max height = $VIDEO_ANIM_MAX_HEIGHT"
                        errorCode = VIDEO_SPECIAL_ERROR_WIDTH_HEIGHT_INVALID
                    } else {
                        val vapFile = VideoFileCheck.isVapFile(file)
                        if (vapFile) {
                            ALog.d(TAG, "$filePath is vap file")
                            it.onNext(VideoSrc.VideoType.VAP)
                        } else {
                            ALog.d(TAG, "$filePath is not vap file")
                            it.onNext(VideoSrc.VideoType.ALPHA)
                        }
                        // Returns early so the error tail below runs only for failures.
                        return@create
                    }
                } else {
                    msg = "file $filePath is not exit"
                    errorCode = VIDEO_SPECIAL_ERROR_FILE_NOT_EXIST
                }
            }
            it.onError(Throwable(msg))
            // Called inside create, so onFailed runs on the computation thread, not the main
            // thread.
            animListener?.onFailed(errorCode, "startPlay error $msg")
        }
    }

    /**
     * 停止播放
     */
    override fun stopPlay() {
        task?.stop()
    }

    /**
     * 释放资源
     */
    override fun release() {
        task?.release()
    }

    override fun isRunning(): Boolean {
        // False when no task has been started yet.
        return task?.isRunning() == true
    }

    /**
     * 添加动画监听器
     */
    open fun setAnimListener(animListener: I6AnimListener) {
        this.animListener = animListener
    }

    /**
     * 设置资源点击事件
     */
    open fun setResourceClickListener(resourceClickListener: On6ResourceClickListener) {
        this.resourceClickListener = resourceClickListener
    }

    open fun setFetchResource(fetchResource: I6FetchResource) {
        this.fetchResource = fetchResource
    }

    /**
     * 创建显示视频的View容器
     */
    abstract fun obtainVideoViewContainer(): ViewGroup

    /**
     * @return 返回声明周期管理者
     */
    abstract fun obtainLifecycleOwner() : LifecycleOwner
}
