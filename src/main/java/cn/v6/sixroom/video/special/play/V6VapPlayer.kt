/*
 * Wraps the VAP AnimView player behind the BaseVideoPlayer contract and converts between the
 * library's Resource/Src types and the V6 equivalents. startPlay stores the path, loop count and
 * container, attaches a single AnimView to the container, registers the proxy objects on it, and
 * then plays the file. The proxies read the inherited animListener, resourceClickListener and
 * fetchResource at callback time, so replacing those fields needs no re-registration on the view.
 * Lifecycle callbacks are wrapped in RxSchedulersUtil UI tasks before they reach the caller. reset
 * and release drop the view and every listener, so the next startPlay builds a fresh view.
 */
package cn.v6.sixroom.video.special.play

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import cn.v6.sixroom.video.special.ALog
import cn.v6.sixroom.video.special.inter.On6ResourceClickListener
import cn.v6.sixroom.video.special.mix.V6Resource
import cn.v6.sixroom.video.special.mix.V6Src
import cn.v6.sixroom.video.special.mix.V6TextResource
import cn.v6.v6library.net.RxSchedulersUtil
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.inter.OnResourceClickListener
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.mix.Src
import com.tencent.qgame.animplayer.mix.TextResource
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

/**
 * 封装腾讯动画
 */
class V6VapPlayer : BaseVideoPlayer() {
    /**
     * Created in checkAnimView and reused across startPlay calls until reset or release sets it to
     * null.
     */
    private var animView: AnimView? = null
    // 利用listener代理模式做一层封装
    private val animListenerProxy: IAnimListener by lazy {
        // Created once on first use. A null animListener makes each callback a no-op apart from
        // the log line.
        object : IAnimListener {

            override fun onFailed(errorType: Int, errorMsg: String?) {
                RxSchedulersUtil.doOnUiThreadBySubscriber(object : RxSchedulersUtil.UITask<Any>() {
                    override fun doOnUIThread() {
                        ALog.i(TAG, "onFailed")
                        animListener?.onFailed(errorType, errorMsg)
                    }
                })
            }

            override fun onVideoComplete() {
                RxSchedulersUtil.doOnUiThreadBySubscriber(object : RxSchedulersUtil.UITask<Any>() {
                    override fun doOnUIThread() {
                        ALog.i(TAG, "onVideoComplete")
                        animListener?.onVideoComplete()
                    }
                })
            }

            override fun onVideoDestroy() {
                RxSchedulersUtil.doOnUiThreadBySubscriber(object : RxSchedulersUtil.UITask<Any>() {
                    override fun doOnUIThread() {
                        ALog.i(TAG, "onVideoDestroy")
                        animListener?.onVideoDestroy()
                    }
                })
            }

            /**
             * Per-frame render callbacks are dropped here and never reach animListener.
             */
            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
            }

            override fun onVideoStart() {
                RxSchedulersUtil.doOnUiThreadBySubscriber(object : RxSchedulersUtil.UITask<Any>() {
                    override fun doOnUIThread() {
                        ALog.i(TAG, "onVideoStart")
                        animListener?.onVideoStart()
                    }
                })
            }
        }
    }

    private val resourceClickListenerProxy: OnResourceClickListener by lazy {
        object : OnResourceClickListener {
            /**
             * A fresh V6Resource is built for each click, and the click is ignored while
             * resourceClickListener is null.
             */
            override fun onClick(resource: Resource) {
                resourceClickListener?.onClick(resource.convertToV6Resource())
            }
        }
    }

    private val fetchResourceProxy: IFetchResource by lazy {
        object : IFetchResource {
            override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                fetchResource?.fetchImage(resource.convertToV6Resource(), result)
            }

            /**
             * The caller answers with a V6TextResource, which is converted back, and a null answer
             * stays null. If fetchResource is null, result is never invoked.
             */
            override fun fetchText(resource: Resource, result: (TextResource?) -> Unit) {
                fetchResource?.fetchText(resource.convertToV6Resource()) {
                    result(it?.convertToTextResource())
                }
            }

            override fun releaseResource(resources: MutableList<Resource>) {
                fetchResource?.releaseResource(resources.getV6ResourceList())
            }

            private fun List<Resource>.getV6ResourceList(): List<V6Resource> {
                return this.map { it.convertToV6Resource() }
            }
        }
    }

    /**
     * The order matters: the view must exist and be in the container before listeners are set on
     * it, and the listeners must be in place before playback so the start callbacks are delivered.
     */
    override fun startPlay(filePath: String, loopNum: Int, viewContainer: ViewGroup, owner: LifecycleOwner) {
        this.viewContainer = viewContainer
        this.filePath = filePath
        this.loopNum = loopNum
        checkAnimView(viewContainer)
        setListenerAndResource()
        realPlay(filePath, loopNum)
    }

    /**
     * A bad input does not raise an error. For example, filePath "" or a path to a missing file
     * calls onVideoComplete once, directly and without a UI task, and nothing plays.
     */
    private fun realPlay(filePath: String, loopNum: Int) {
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            if (file.exists()) {
                ALog.i(TAG, "realPlay got to play")
                animView?.setLoop(loopNum)
                animView?.startPlay(file)
            } else {
                ALog.i(TAG, "realPlay file is not exist")
                animListener?.onVideoComplete()
            }
        } else {
            ALog.i(TAG, "realPay filePath is null or empty")
            animListener?.onVideoComplete()
        }
    }

    private fun setListenerAndResource() {
        animView?.setAnimListener(animListenerProxy)
        animView?.setFetchResource(fetchResourceProxy)
    }

    override fun setResourceClickListener(resourceClickListener: On6ResourceClickListener) {
        super.setResourceClickListener(resourceClickListener)
        animView?.setOnResourceClickListener(resourceClickListenerProxy)
    }

    /**
     * Reuses the existing view if there is one. The view is detached from any previous parent
     * first, because addView on a view that already has a parent throws IllegalStateException. It
     * then fills the container with MATCH_PARENT on both axes.
     */
    private fun checkAnimView(viewContainer: ViewGroup) {
        animView?:let {
            ALog.i(TAG, "checkAnimView new one")
            animView = AnimView(viewContainer.context).apply {
                this.setScaleType(ScaleType.CENTER_CROP)
            }
        }
        animView?.parent?.let {
            if (it is ViewGroup) {
                ALog.i(TAG, "checkAnimView remove from parent")
                it.removeView(animView)
            }
        }
        viewContainer.addView(animView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun reset() {
        ALog.i(TAG, "reset")
        animView?.let {
            // 容器在下面被置空，先保存一份供延迟移除使用
            val container = viewContainer
            it.post {
                container?.removeView(it)
            }
        }
        animListener = null
        resourceClickListener = null
        fetchResource = null
        viewContainer = null
        animView = null
    }

    /**
     * Keeps animView and the listeners, so a later startPlay reuses the same view. The posted
     * removal reads viewContainer when it runs, not when it is posted.
     */
    override fun stopPlay() {
        animView?.run {
            stopPlay()
            post {
                viewContainer?.removeView(this)
            }
        }
    }

    /**
     * Delegates to reset, which clears the view, the container and all three listeners.
     */
    override fun release() {
        reset()
        animView = null
    }

    //----对应资源对象相互转换----//
    internal fun V6TextResource.convertToTextResource(): TextResource? {
        // This when is an expression without else, so it compiles only while it covers every
        // V6Src.TextAlign value.
        return TextResource(this.text, when(this.textAlign) {
            V6Src.TextAlign.CENTER -> Src.TextAlign.CENTER
            V6Src.TextAlign.LEFT -> Src.TextAlign.LEFT
            V6Src.TextAlign.RIGHT -> Src.TextAlign.RIGHT
        })
    }

    /**
     * Copies bitmap, id, tag, load type and src type into a new V6Resource. Because a new object
     * is made on each call, the same library Resource never yields the same V6Resource instance
     * twice.
     */
    internal fun Resource.convertToV6Resource(): V6Resource {
        return V6Resource().also { result ->
            result.bitmap = this.bitmap
            result.id = this.id
            result.loadType = this.loadType.convertToV6LoadType()
            result.tag = this.tag
            result.type = this.type.convertToV6Type()
        }
    }

    /**
     * Any type other than IMG or TXT becomes UNKNOWN rather than failing.
     */
    private fun Src.SrcType.convertToV6Type(): V6Src.SrcType {
        return when(this) {
            Src.SrcType.IMG -> {
                V6Src.SrcType.IMG
            }
            Src.SrcType.TXT -> {
                V6Src.SrcType.TXT
            }
            else -> {
                V6Src.SrcType.UNKNOWN
            }
        }
    }

    /**
     * Any load type other than LOCAL or NET becomes UNKNOWN.
     */
    private fun Src.LoadType.convertToV6LoadType(): V6Src.LoadType {
        return when(this) {
            Src.LoadType.LOCAL -> {
                V6Src.LoadType.LOCAL
            }
            Src.LoadType.NET -> {
                V6Src.LoadType.NET
            }
            else -> {
                V6Src.LoadType.UNKNOWN
            }
        }
    }

    companion object {
        /**
         * Prefix for every ALog line written by this player.
         */
        private const val TAG = "VideoSpecial.V6VapPlayer.AnimPlayer"
    }
}
