/*
 * Plays a gift's local video animation through VideoSpecialEffectsViewProxy and lays a banner
 * overlay on top of it. playGift checks the file, registers this view as the listener along with a
 * resource fetcher bound to the gift, limits the repeat count, stores the current gift and starts
 * playback. The player then reports through onVideoStart, onVideoComplete or onFailed. Those
 * reports are posted to the main looper: start shows the overlay for type 201 or 4020 gifts in
 * portrait, and end hides all overlays and tells the host once per play. setLifecycleOwner must be
 * called before the proxy asks for obtainLifecycleOwner, because reading the unset lateinit field
 * throws.
 */
package cn.v6.gift.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import cn.v6.gift.BuildConfig
import cn.v6.gift.R
import cn.v6.gift.animinterface.GiftAnimCallBack
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.gift.bean.GiftInfo
import cn.v6.sixroom.video.special.VideoSpecialEffectsViewProxy
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.sixroom.video.special.inter.I6FetchResource
import cn.v6.sixroom.video.special.mix.V6Resource
import cn.v6.sixroom.video.special.mix.V6Src
import cn.v6.sixroom.video.special.mix.V6TextResource
import cn.v6.v6library.image.V6ImageLoader
import cn.v6.v6library.utils.CharacterUtils
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils

import com.common.base.image.V6ImageView
import com.common.bus.V6RxBus
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog

import java.io.File

class VapView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : VideoSpecialEffectsViewProxy(context, attrs, defStyleAttr), I6AnimListener {

    // Returned by obtainLifecycleOwner. Reading it before setLifecycleOwner throws
    // UninitializedPropertyAccessException.
    private lateinit var lifecycleOwner: LifecycleOwner

    // Found in init from R.id.video_view and handed to the proxy as the container for the video.
    private lateinit var videoContainer: FrameLayout

    // Every report goes through ?., so with no callback set a play starts and ends without telling
    // anyone.
    private var giftCallback: GiftAnimCallBack? = null
    /**
     * 动画记录
     * 防止动画结束重复回调
     */
    private var isCompleted = false

    // propType codes for typeId 201, compared as strings in showTextView. "2" means no head here
    // but two heads in the 4020 set, so the two sets must not be mixed.
    private val TYPE_201_NO_HEAD = "2"
    private val TYPE_201_TWO_HEAD = "3"
    private val TYPE_201_GIVER_HEAD = "4"
    private val TYPE_201_RECEIVE_HEAD = "5"

    // propType codes for typeId 4020, used only by showSpecialTextView.
    private val TYPE_4020_NO_HEAD = "1"
    private val TYPE_4020_TWO_HEAD = "2"
    private val TYPE_4020_ONE_HEAD = "3"

    private var contentTV: TextView? = null
    private var backgroundView: V6ImageView? = null
    private var giftTwoHeadView: GiftTwoHeadView?= null
    private var giftOneHeadStub: ViewStub? = null

    private var giftOneHeadView: GiftOneHeadView?= null

    // Set in playGift only when the file exists and read later in onVideoStart. An early failed
    // call leaves the previous gift in place.
    private var currentGift: GiftInfo? = null
    private var currentData: GiftDynamicBean? = null

    // Start and end reports are posted here, so views and the host callback are touched on the
    // main thread whatever thread the listener runs on.
    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

    init {
        // this is the root, so the layout's children attach directly to this view. All ids found
        // below must exist in video_gift.
        LayoutInflater.from(context).inflate(R.layout.video_gift, this)
        videoContainer = findViewById(R.id.video_view)
        giftTwoHeadView = findViewById(R.id.gift_two_head_view)
        giftOneHeadStub = findViewById(R.id.gift_one_head_stub)

        backgroundView = findViewById(R.id.background)
        backgroundView?.isClickable = false
        contentTV = findViewById(R.id.tv_gift_content)

        // The logger set here applies to the animation player as a whole, and each new VapView
        // sets it again.
        initLog()
    }

    override fun onCreate() {
        // The qualified call runs I6AnimListener's implementation of onCreate, not the proxy's.
        super<I6AnimListener>.onCreate()
    }

    // Runs on every play, so the fetcher always reads content from the gift that is about to play.
    private fun initVapListener(data: GiftDynamicBean) {
        setAnimListener(this)

        setFetchResource(object : I6FetchResource {
            override fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit) {
                // A null or empty content gives a null bitmap, and nothing is loaded.
                val vapContent = data.gift.getVapContent(v6Resource.type.type, v6Resource.tag)
                if (!TextUtils.isEmpty(vapContent)) {
                    result(V6ImageLoader.getInstance().getBitmapFromNetSync(context, vapContent))
                } else {
                    result(null)
                }
            }

            override fun fetchText(v6Resource: V6Resource, result: (V6TextResource) -> Unit) {
                // Unlike fetchImage there is no empty check: the content is passed on as it is and
                // drawn centred.
                val vapContent: String = data.gift.getVapContent(v6Resource.type.type, v6Resource.tag)

                result(
                    V6TextResource(
                        vapContent,
                        V6Src.TextAlign.CENTER
                    )
                )
            }

            override fun releaseResource(v6Resources: List<V6Resource>) {
                // Each bitmap is recycled once the player releases it, so no other code may draw
                // these bitmaps afterwards.
                v6Resources.forEach {
                    it.bitmap?.recycle()
                }
            }
        })
    }

    fun playGift(data: GiftDynamicBean, priority: VideoSrc.Priority) {
        // Reset first so that the end of this play can be reported even if the previous play
        // already reported.
        isCompleted = false

        if (!TextUtils.isEmpty(data.mp4LocalPath)) {
            if (File(data.mp4LocalPath).exists()) {
                initVapListener(data)

                // Number of times to play. giftNumType 4 or 5 gives 1. Otherwise the value is
                // capped at 20, so num 35 gives 20 and num 7 gives 7.
                var count = data.num
                if (data.giftNumType == 4 ||
                    data.giftNumType == 5) {
                    count = 1
                } else {
                    if (data.num > 20) {
                        count = 20
                    }
                }

                LogUtils.iToFile(TAG, "vap play count = $count, giftNumType = ${data.giftNumType}")

                currentData = data
                currentGift = data.giftInfo
                startPlay(priority, data.mp4LocalPath, count)
            } else {
                // This early end skips callAnimDynamicEnd: it runs on the caller's thread, leaves
                // isCompleted false and hides no overlay.
                giftCallback?.onAnimDynamicEnd("vap Gift end  without play: mp4LocalPath file unExists")
            }
        } else {
            giftCallback?.onAnimDynamicEnd("vap Gift end without play: mp4LocalPath isEmpty")
        }
    }

    private fun isVertical() : Boolean {
        // Equal width and height count as landscape, so no overlay is shown in that case.
        return DensityUtil.getScreenWidth() < DensityUtil.getScreenHeight()
    }

    fun stop() {
        stopPlay()
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        LogUtils.wToFile(TAG, "onFailed errorType=$errorType errorMsg=$errorMsg")
        // Failure and completion share one path. Whichever arrives first reports the end, and the
        // other is dropped by the isCompleted check.
        callAnimDynamicEnd()
    }

    override fun onVideoComplete() {
        LogUtils.i(TAG, "onVideoComplete")
        callAnimDynamicEnd()
    }

    private fun callAnimDynamicEnd() {
        uiHandler.post(object : Runnable {
            override fun run() {
                // Checked inside the posted runnable on the main thread, so two end reports
                // arriving close together still pass only once.
                if (!isCompleted) {
                    isCompleted = true

                    giftCallback?.onAnimDynamicEnd("vap Gift end")

                    // Overlays are hidden only after the host has been told.
                    hideTextView()
                }
            }
        })
    }

    override fun onVideoDestroy() {
        // Only logged. Destroy does not report an end, so the host relies on onVideoComplete or
        // onFailed.
        LogUtils.i(TAG, "onVideoDestroy")
    }

    override fun onVideoStart() {
        LogUtils.i(TAG, "onVideoStart")

        uiHandler.post(object : Runnable {
            override fun run() {
                // In landscape the video plays without a banner, but the start is still reported.
                if (isVertical()) {
                    switchShowFloatView(currentGift)
                }

                giftCallback?.onAnimDynamicStart("vap Gift start")
            }
        })
    }

    private fun switchShowFloatView(currentGift: GiftInfo?) {
        if (currentGift == null){
            LogUtils.d(TAG, "vap 覆层信息为null")
            return
        }
        // Type 201 always goes on to showTextView. Type 4020 needs propType above 0 (for example
        // "2" gives 2) and a data type other than "11". Any other typeId shows nothing.
        when (currentGift.typeId) {
            201 -> {
                LogUtils.d(TAG, "vap 覆层 SocketUtil.TYPEID_201")
                showTextView(currentGift)
            }
            4020 -> {
                LogUtils.d(TAG, "vap 覆层 SocketUtil.TYPEID_4020")
                val isHasFanInfo = CharacterUtils.convertToInt(currentGift.propType) > 0
                if (isHasFanInfo && ("11" != currentData?.type)) {
                    showSpecialTextView(currentGift)
                }
            }
        }
    }

    private fun showSpecialTextView(currentGift: GiftInfo?) {
        if (currentGift == null) { return }

        val propType = currentGift.propType
        val byPic = currentGift.byPic
        val toPic = currentGift.toPic

        // The two-head view appears only when both pictures are set. Otherwise nothing is shown
        // and nothing is hidden.
        if (propType == TYPE_4020_TWO_HEAD) {
            if (!TextUtils.isEmpty(byPic) && !TextUtils.isEmpty(toPic)) {
                giftTwoHeadView?.visibility = View.VISIBLE
                giftTwoHeadView?.setGiftInfo(currentGift)
            }
        } else if (propType == TYPE_4020_ONE_HEAD) {
            inflateGiftOneHead(currentGift, 1)
        } else if (propType == TYPE_4020_NO_HEAD) {
            // For 4020 the no-head banner is clickable, unlike the 201 one.
            inflateGiftNoHead(currentGift, true)
        } else {
            // An unknown code hides every overlay.
            hideTextView()
        }
    }

    private fun showTextView(currentGift: GiftInfo?) {
        if (currentGift == null) { return }

        val propType = currentGift.propType
        val byPic = currentGift.byPic
        val toPic = currentGift.toPic
        // Reset so a 201 banner does not keep the clickable state a previous 4020 banner left.
        backgroundView?.isClickable = false

        if (propType == TYPE_201_NO_HEAD) {
            inflateGiftNoHead(currentGift, false)
        } else if (propType == TYPE_201_TWO_HEAD) {
            if (!TextUtils.isEmpty(byPic) && !TextUtils.isEmpty(toPic)) {
                giftTwoHeadView?.visibility = View.VISIBLE
                giftTwoHeadView?.setGiftInfo(currentGift)
            }
        } else if (propType == TYPE_201_GIVER_HEAD) {
            // Giver head passes 0 and receiver head passes 1, the same value the 4020 one-head
            // case uses.
            inflateGiftOneHead(currentGift, 0)
        } else if (propType == TYPE_201_RECEIVE_HEAD) {
            inflateGiftOneHead(currentGift, 1)
        } else {
            hideTextView()
        }
    }

    // A ViewStub can inflate only once. A non-null giftOneHeadView marks it as done, and the view
    // is then found by its own id. If the stub is null, nothing is shown.
    private fun inflateGiftOneHead(currentGift: GiftInfo, type: Int) {
        giftOneHeadStub?.let {
            if (giftOneHeadView == null) {
                it.inflate()
                giftOneHeadView = findViewById(R.id.gift_one_head_view)
            }
            giftOneHeadView!!.visibility = View.VISIBLE
            giftOneHeadView!!.setGiftInfo(currentGift, type)
        }
    }

    private fun inflateGiftNoHead(currentGift: GiftInfo, isClickable: Boolean) {
        // Fresh object used only as the bus event. Just the link fields are copied into it on tap.
        val info = GiftInfo()

        backgroundView?.visibility = View.VISIBLE
        backgroundView?.setImageURI(currentGift.bgPic)
        // The banner is given a fixed height of 75dp on its existing layout params.
        backgroundView?.let { it.layoutParams.height = DensityUtil.dip2px(75f) }

        // The first pass turns propMsg into plain text, so escaped entities such as &lt;b&gt;
        // become markup. The second pass then renders that markup.
        val content = Html.fromHtml(currentGift.propMsg).toString()
        contentTV?.visibility = View.VISIBLE
        contentTV?.text = Html.fromHtml(content)

        // 201 no-head banners pass false and 4020 no-head banners pass true, so only 4020 banners
        // react to taps. It is set after the listener, since setting a listener makes a view
        // clickable.
        backgroundView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Link type "1" needs linktuid and type "2" needs link. An event is posted only
                // when this view's context is an Activity; otherwise the tap does nothing.
                if (("1" == currentGift.linktype) && (!TextUtils.isEmpty(currentGift.linktuid))) {
                    if (context is Activity) {
                        info.linktype = "1"
                        info.linktuid = currentGift.linktuid
                        V6RxBus.postEvent(info)
                    }
                } else if (("2" == currentGift.linktype) && (!TextUtils.isEmpty(currentGift.link))) {
                    if (context is Activity) {
                        info.linktype = "2"
                        info.link = currentGift.link
                        V6RxBus.postEvent(info)
                    }
                }
            }
        })
        backgroundView?.isClickable = isClickable
    }

    private fun hideTextView() {
        // Hides all four overlay views whichever one was shown. The one-head view stays null until
        // its stub has been inflated.
        contentTV?.visibility = View.GONE
        backgroundView?.visibility = View.GONE
        giftTwoHeadView?.visibility = View.GONE
        giftOneHeadView?.visibility = View.GONE
    }

    override fun obtainLifecycleOwner(): LifecycleOwner {
        return lifecycleOwner
    }

    override fun obtainVideoViewContainer(): ViewGroup {
        return videoContainer
    }

    private fun initLog() {
        // Debug, info and warning messages are forwarded only in debug builds. Errors are always
        // written to the log file.
        ALog.setLog(object : IALog {
            override fun d(tag: String, msg: String) {
                if (BuildConfig.DEBUG) {
                    LogUtils.d(tag, msg)
                }
            }

            override fun i(tag: String, msg: String) {
                if (BuildConfig.DEBUG) {
                    LogUtils.i(tag, msg)
                }
            }

            override fun w(tag: String, msg: String) {
                if (BuildConfig.DEBUG) {
                    LogUtils.w(tag, msg)
                }
            }

            override fun e(tag: String, msg: String) {
                LogUtils.eToFile(tag, msg)
            }
        })
    }

    fun setGiftCallback(giftCallback: GiftAnimCallBack?) {
        this.giftCallback = giftCallback
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun getGiftCallback(): GiftAnimCallBack? {
        return giftCallback
    }

    companion object {
        const val TAG = "VideoSpecial.VapView.AnimPlayer"
    }
}
