/*
 * Plays a gift animation video through the inherited effects proxy and lays floating gift info
 * over it. initPlayerController must run first, because it sets the lifecycle owner and animation
 * listener that the proxy reads. startVideoGift stores the GiftInfo and starts playback.
 * onVideoStart then reads that stored info and picks an overlay by typeId and propType: text on a
 * background, two avatars, or one lazily inflated avatar view. detachView stops playback and hides
 * every overlay, and releasePlayerController releases the player.
 */
package cn.v6.gift.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import cn.v6.gift.R
import cn.v6.gift.bean.GiftInfo
import cn.v6.sixroom.video.special.VideoSpecialEffectsViewProxy
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import cn.v6.v6library.utils.CharacterUtils
import cn.v6.v6library.utils.DensityUtil
import com.common.base.image.V6ImageView
import com.common.bus.V6RxBus
import com.ss.ugc.android.alpha_player.controller.IPlayerController

class VideoGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoSpecialEffectsViewProxy(context, attrs, defStyleAttr) {
    /**
     * propType codes for typeId 201 messages, compared as strings.
     */
    private val TYPE_201_NO_HEAD = "2"
    private val TYPE_201_TWO_HEAD = "3"
    private val TYPE_201_GIVER_HEAD = "4"
    private val TYPE_201_RECEIVE_HEAD = "5"

    /**
     * propType codes for typeId 4020. The same string means different things per type ("2" is no
     * avatar for 201 but two avatars here), so dispatch on typeId always comes first.
     */
    private val TYPE_4020_NO_HEAD = "1"
    private val TYPE_4020_TWO_HEAD = "2"
    private val TYPE_4020_ONE_HEAD = "3"

    private val mVideoContainer: FrameLayout
    private var giftTwoHeadView: GiftTwoHeadView? = null
    /**
     * Inflated only on the first one-avatar display, after which giftOneHeadView holds the
     * inflated view.
     */
    private var giftOneHeadStub: ViewStub? = null
    private var backgroundView: V6ImageView? = null
    private var contentTV: TextView? = null
    /**
     * Written by startVideoGift and read by onVideoStart; when null, no overlay is shown.
     */
    private var curGiftInfo: GiftInfo? = null
    private var giftOneHeadView: GiftOneHeadView? = null

    private var mPlayerController: IPlayerController? = null
    /**
     * Reading this before initPlayerController runs throws UninitializedPropertyAccessException,
     * so obtainLifecycleOwner depends on that call order.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    companion object {
        const val TAG = "VideoGiftView"
    }

    init {
        // Inflating with this as the root attaches the layout's children here, so the following
        // findViewById calls find them.
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        mVideoContainer = findViewById(R.id.video_view)
        giftTwoHeadView = findViewById(R.id.gift_two_head_view)
        giftOneHeadStub = findViewById(R.id.gift_one_head_stub)
        backgroundView = findViewById(R.id.background)
        // Stays unclickable until a no-avatar overlay turns clicking on.
        backgroundView?.isClickable = false
        contentTV = findViewById(R.id.tv_gift_content)
    }

    private fun getResourceLayout(): Int {
        return R.layout.video_gift
    }

    fun initPlayerController(lifecycleOwner: LifecycleOwner, playerAction: I6AnimListener) {
        this.lifecycleOwner = lifecycleOwner
        setAnimListener(playerAction)
    }
    /**
     * An empty path returns before curGiftInfo is replaced, so the previous gift's info remains
     * stored.
     */
    fun startVideoGift(filePath: String, loopTimes: Int, giftInfo: GiftInfo?, priority: VideoSrc.Priority) {
        Log.e(TAG, "startVideoGift")
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        curGiftInfo = giftInfo
        startPlay(priority, filePath, loopTimes)
    }

    /**
     * 显示不同类型的悬浮信息
     */
    private fun switchShowFloatView(giftInfo: GiftInfo?) {
        giftInfo ?: return

        // Any other typeId shows nothing and leaves earlier overlays as they were.
        when (giftInfo.typeId) {

            201 -> {
                Log.d(TAG, "SocketUtil.TYPEID_201")
                showTextView(giftInfo)

            }

            4020 -> {
                Log.d(TAG, "SocketUtil.TYPEID_4020")
                // Only positive numeric propTypes reach the overlay choice, e.g. "3" converts to 3
                // and passes, while "0" is skipped.
                if (CharacterUtils.convertToInt(giftInfo.propType) > 0) {
                    showSpecialTextView(giftInfo)
                }
            }
        }
    }

    private fun showSpecialTextView(giftInfo: GiftInfo?) {
        giftInfo ?: return

        val propType = giftInfo.propType//“1″为无头像“2″为两个头像“3″为一个头像
        val byPic = giftInfo.byPic
        val toPic = giftInfo.toPic

        // With either picture empty, nothing is shown or hidden.
        if (TYPE_4020_TWO_HEAD == propType) {
            if (!TextUtils.isEmpty(byPic) && !TextUtils.isEmpty(toPic)) {
                giftTwoHeadView?.let {
                    it.visibility = View.VISIBLE
                }
                giftTwoHeadView?.setGiftInfo(giftInfo)
            }
        } else if (propType == TYPE_4020_ONE_HEAD) {
            // The single avatar uses mode 1, the same mode as the 201 receiver avatar.
            inflateGiftOneHead(giftInfo, 1)
        } else if (TYPE_4020_NO_HEAD.equals(propType)) {
            // Unlike the 201 case, this no-avatar background is made clickable.
            inflateGiftNoHead(giftInfo, true)
        } else {
            hideTextView()
        }
    }

    private fun showTextView(giftInfo: GiftInfo?) {
        giftInfo ?: return

        //“2″为无头像“3″为两个头像“4″为赠送者头像“5″为接收者头像
        val propType = giftInfo.propType
        val byPic = giftInfo.byPic
        val toPic = giftInfo.toPic
        // Reset first so that only the no-avatar branch can switch clicking back on.
        backgroundView?.isClickable = false
        if (propType == TYPE_201_NO_HEAD) {
            inflateGiftNoHead(giftInfo, false)
        } else if (propType == TYPE_201_TWO_HEAD) {
            if (!TextUtils.isEmpty(byPic) && !TextUtils.isEmpty(toPic)) {
                giftTwoHeadView?.let {
                    it.visibility = View.VISIBLE
                }
                giftTwoHeadView?.setGiftInfo(giftInfo)
            }
        } else if (propType == TYPE_201_GIVER_HEAD) {
            inflateGiftOneHead(giftInfo, 0)
        } else if (propType == TYPE_201_RECEIVE_HEAD) {
            inflateGiftOneHead(giftInfo, 1)
        } else {
            hideTextView()
        }
    }

    /**
     * 显示一个头像
     */
    private fun inflateGiftOneHead(giftInfo: GiftInfo, type: Int) {
        if (giftOneHeadStub != null) {
            // A ViewStub can be inflated only once, so the null check on giftOneHeadView keeps
            // inflate from running a second time.
            if (giftOneHeadView == null) {
                giftOneHeadStub?.inflate()
                giftOneHeadView = findViewById(R.id.gift_one_head_view)
            }

            giftOneHeadView!!.visibility = View.VISIBLE
            giftOneHeadView!!.setGiftInfo(giftInfo, type)
        }
    }

    /**
     * 显示无头像的礼物
     */
    private fun inflateGiftNoHead(giftInfo: GiftInfo, clickable: Boolean) {
        // A fresh GiftInfo that carries only the link fields to the event bus.
        val chatInfo = GiftInfo()
        backgroundView?.visibility = View.VISIBLE
        backgroundView?.setImageURI(giftInfo.bgPic)

        // The background height is fixed at 75dp, converted to pixels for the current density.
        backgroundView?.let { it.layoutParams.height = DensityUtil.dip2px(75f) }

        // Decoding twice turns escaped markup into styled text: "&lt;b&gt;hi&lt;/b&gt;" first
        // becomes the literal "<b>hi</b>", then renders as bold "hi".
        val htm = Html.fromHtml(giftInfo.propMsg).toString()
        contentTV?.visibility = View.VISIBLE
        contentTV?.text = Html.fromHtml(htm)
        backgroundView?.isClickable = clickable

        // Each call replaces the listener, so a click acts on the latest giftInfo. Linktype "1"
        // posts linktuid, and "2" posts link in the linktuid field. An event is posted only when
        // the context is an Activity and the value is non-empty.
        backgroundView?.setOnClickListener {
            if ("1" == giftInfo.linktype) {
                if (!TextUtils.isEmpty(giftInfo.linktuid)) {
                    if (context is Activity) {
                        chatInfo.linktype = "1"
                        chatInfo.linktuid = giftInfo.linktuid
                        V6RxBus.postEvent(chatInfo)
                    }
                }
            } else if ("2" == giftInfo.linktype) {
                if (!TextUtils.isEmpty(giftInfo.link)) {
                    if (context is Activity) {
                        chatInfo.linktype = "2"
                        chatInfo.linktuid = giftInfo.link
                        V6RxBus.postEvent(chatInfo)
                    }
                }
            }
        }
    }

    /**
     * Hides every overlay without clearing curGiftInfo or the background's click listener.
     */
    fun hideTextView() {
        contentTV?.visibility = View.GONE
        backgroundView?.visibility = View.GONE
        giftTwoHeadView?.visibility = View.GONE
        // giftOneHeadView stays null until the stub is first inflated.
        giftOneHeadView?.visibility = View.GONE
    }

    fun attachView() {
        Log.e(TAG, "attachView alphaVideoView.")
    }

    fun detachView() {
        // Playback stops before the overlays are hidden, so no overlay is left over a stopped
        // video.
        stopPlay()
        hideTextView()
        Log.e(TAG, "detach alphaVideoView.")
    }
    fun releasePlayerController() {
        release()
    }
    /**
     * The proxy places its video view inside this container from the inflated layout.
     */
    override fun obtainVideoViewContainer(): ViewGroup {
       return mVideoContainer
    }

    override fun obtainLifecycleOwner(): LifecycleOwner {
        return this.lifecycleOwner
    }

    /**
     * Meant to run once playback starts, so overlays appear together with the video, using the
     * info stored by startVideoGift.
     */
    fun onVideoStart(){
        switchShowFloatView(curGiftInfo)
    }
}
