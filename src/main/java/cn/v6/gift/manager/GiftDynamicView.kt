/*
 * Plays queued "dynamic" gift animations (MP4 via VideoGiftView, VAP via VapView) inside a host
 * RelativeLayout and shows an overlay with a clean button and the giver's avatar and nick.
 * setRootDynamicView and setLifeCycleOwner must both run before commit, because commit builds the
 * views and observers from those two lateinit fields. After commit, each bean emitted by the
 * manager's LiveData is routed to loadMp4, loadVap or loadPoseAnim, and the players report start
 * and end through one shared callback. Lifecycle events drive cleanup: stop clears and suspends,
 * resume lifts the suspension, and destroy detaches every observer.
 */
package cn.v6.gift.manager

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import cn.v6.gift.R
import cn.v6.gift.animinterface.GiftAnimCallBack
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.gift.giftutils.GiftDynamicViewManger
import cn.v6.gift.view.VapView
import cn.v6.gift.view.VideoGiftView
import cn.v6.giftanim.controller.VideoGiftController
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.play.PlayTaskHandle
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.LogUtils

import com.common.base.image.V6ImageView
import com.common.bus.V6RxBus

/**
 * Desc:这里主要是播放地流动礼物
 *
 * 页面生命周期执行的时候，例如退出后台，停止播放流动礼物
 */
class GiftDynamicView {

    /**
     * Set in commit and used to inflate the overlay layout, so it must not be read before commit.
     */
    private lateinit var mContext: Context
    /**
     * Created in commit; until then every call through it is a silent no-op.
     */
    private var giftDynamicViewManger: GiftDynamicViewManger? = null

    /**
     * MP4播放view
     */
    private var videoGiftView: VideoGiftView? = null

    /**
     * vap播放view
     */
    private var vapView: VapView? = null
    /**
     * Must be set through setRootDynamicView before commit or resetLayout, otherwise reading it
     * throws.
     */
    private lateinit var dynamicRootView: RelativeLayout
    /**
     * VapView, VideoGiftController and the lifecycle observer all bind to this owner in commit.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    private var videoGiftController: VideoGiftController? = null
    /**
     * Found in the inflated overlay; stays null before commit, so the layout helpers skip it.
     */
    private var giftCleanBtn: ImageView? = null

    private var giverAvatar: V6ImageView? = null
    private var giverNick: TextView? = null
    private var giverInfoRL: RelativeLayout? = null
    /**
     * Store name and key written to LocalKVDataStore when the user taps the clean button.
     */
    val GIFT_ANIM = "gift_anim"
    val KEY_ANIM_CLEAN = "key_anim_clean"

    /**
     * One instance is shared by both players, so MP4 and VAP report start and end the same way.
     */
    private val animCallBack = MyAnimCallback()


    fun setLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        registerCleanClick(lifecycleOwner)
    }

    private fun registerCleanClick(lifecycleOwner: LifecycleOwner) {
    }


    fun setRootDynamicView(rootView: RelativeLayout) {
        dynamicRootView = rootView
    }

    /**
     * Empties pending gifts, stops what is playing, then hides the clean button and giver info.
     */
    fun cleanAllDynamicAnim() {
        LogUtils.iToFile("giftDynamic", "cleanAllDynamicAnim")
        //清空队列
        cleanQueue()
        //清空当前
        cleanDynamicAnim()
        //隐藏清理
        hideGiftCleanBtn()
    }

    /**
     * Re-applies the orientation-dependent margins and root size, e.g. after rotation.
     */
    fun resetLayout() {
        initGiftBtnLayout()
        resetLayoutParams()
    }

    /**
     * In landscape the root becomes a 9:16 column as tall as the shorter screen side: with min
     * 1080, width is 1080*9/16 = 607 and height is 1080. Portrait fills the parent. Both cases pin
     * the root to the right.
     */
    private fun resetLayoutParams() {
        var resources = ContextHolder.getContext().resources
        if (resources != null) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                var min = Math.min(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
                dynamicRootView.layoutParams.width = min * 9 / 16
                dynamicRootView.layoutParams.height = min
                // Only FrameLayout and RelativeLayout params are adjusted; any other params type
                // keeps its own placement.
                when (dynamicRootView.layoutParams) {
                    is FrameLayout.LayoutParams -> {
                        (dynamicRootView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.RIGHT
                    }
                    is RelativeLayout.LayoutParams -> {
                        (dynamicRootView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                }
            } else {
                dynamicRootView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                dynamicRootView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                when (dynamicRootView.layoutParams) {
                    is FrameLayout.LayoutParams -> {
                        (dynamicRootView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.RIGHT
                    }
                    is RelativeLayout.LayoutParams -> {
                        (dynamicRootView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                }

            }
        }
    }

    /**
     * Picks the top margins for the clean button and giver info by the current orientation.
     */
    private fun initGiftBtnLayout() {
        var resources = ContextHolder.getContext().resources
        if (resources != null) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setCleanBtnLayout(resources, R.dimen.room_o_margin_top)
                setGiverInfoLayout(resources, R.dimen.dp_size_minus_10)
            } else {
                setCleanBtnLayout(resources, R.dimen.room_p_margin_top)
                setGiverInfoLayout(resources, R.dimen.dp_size_60)
            }
        }
    }

    private fun setGiverInfoLayout(res: Resources, topMarginId: Int) {
        giverInfoRL?.let {
            // Requires the giver info's parent to be a RelativeLayout, since the params are cast
            // to that type.
            var layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = res.getDimensionPixelSize(topMarginId)
            it.layoutParams = layoutParams
        }
    }

    private fun setCleanBtnLayout(res: Resources, topMarginId: Int) {
        // Fresh params are built on each call, replacing whatever the overlay XML set; the right
        // margin uses the same dimen in both orientations.
        var layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.rightMargin = res.getDimensionPixelSize(R.dimen.room_p_margin_right)
        layoutParams.topMargin = res.getDimensionPixelSize(topMarginId)
        giftCleanBtn?.layoutParams = layoutParams
    }

    fun setRuid(ruid: String) {

    }

    /**
     * Before commit the manager is null and the gift is dropped.
     */
    fun addOtherMsgGift(gift: Gift) {
        LogUtils.d("DynamicGift", "addOtherMsgGift")
        giftDynamicViewManger?.addOtherMsgGift(gift)
    }

    /**
     * The manager must exist before initViewModel, and initView must create the controller before
     * initListener attaches the callback to it.
     */
    fun commit(context: Context) {
        mContext = context
        giftDynamicViewManger = GiftDynamicViewManger()
        initView()
        initViewModel()
        initListener()
    }

    /**
     * The players are added before the overlay, so the overlay is drawn on top of them.
     */
    private fun initView() {
        var context = dynamicRootView.context
        videoGiftView = VideoGiftView(context)
        vapView = VapView(context)
        vapView?.setLifecycleOwner(lifecycleOwner)
        dynamicRootView.addView(videoGiftView)
        dynamicRootView.addView(vapView)
        // Only the VAP view is stretched to fill the root; VideoGiftView keeps the params addView
        // gave it.
        vapView?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        vapView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

        videoGiftController = VideoGiftController(lifecycleOwner, videoGiftView)
        // Inflated without attaching so the root's layout params are generated, then added by
        // hand.
        var overlayView = LayoutInflater.from(mContext).inflate(R.layout.include_room_dynamic_gift, dynamicRootView, false)
        dynamicRootView.addView(overlayView)
        giftCleanBtn = dynamicRootView.findViewById(R.id.iv_gift_clean)
        giverAvatar = dynamicRootView.findViewById(R.id.iv_giver_avatar)
        giverNick = dynamicRootView.findViewById(R.id.tv_giver_nick)
        giverInfoRL = dynamicRootView.findViewById(R.id.rl_giver_info)

        initGiftBtnLayout()
    }

    private fun showGiftCleanBtn() {
        // Visibility of the clean button is signalled over V6RxBus rather than set here; "1" means
        // show and "0" means hide.
        V6RxBus.postEvent(GiftCleanAnimationBtnState("1"))
    }

    internal fun hideGiftCleanBtn() {
        V6RxBus.postEvent(GiftCleanAnimationBtnState("0"))
        // Giver info is hidden together with the button.
        giverInfoRL?.visibility = View.GONE
    }

    private fun initListener() {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun attachResumeState() {
                giftDynamicViewManger?.susPend(false)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun attachStopState() {
                cleanAllDynamicAnim()
                giftDynamicViewManger?.susPend(true)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun attachDestroyState() {
                onDestory()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun attachCreateState() {

            }
        })


        // Margins are recomputed only when the right edge moves, as on a width change.
        dynamicRootView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (right != oldRight) {
                    initGiftBtnLayout()
                }
            }

        })

        videoGiftController?.setGiftCallback(animCallBack)
        vapView?.setGiftCallback(animCallBack)
    }


    fun giftCleanBtnClick() {
        // Stores true under KEY_ANIM_CLEAN before clearing everything.
        LocalKVDataStore.put(GIFT_ANIM, 0, KEY_ANIM_CLEAN, true)
        cleanAllDynamicAnim()
    }

    private fun cleanDynamicAnim() {
        LogUtils.d("DynamicGift", "cleanDynamicAnim")
        videoGiftController?.detachView()
        vapView?.stop()
    }

    private fun cleanQueue() {
        giftDynamicViewManger?.cleanQueue()
    }


    /**
     * observeForever is not tied to the lifecycle, so onDestory must remove each of these
     * observers explicitly.
     */
    private fun initViewModel() {
        giftDynamicViewManger?.registerDynamicGift()
        giftDynamicViewManger?.poseData?.observeForever(poseDataObserver)
        giftDynamicViewManger?.durationData?.observeForever(durationDataObserver)
        giftDynamicViewManger?.mp4Data?.observeForever(mp4DataObserver)
        giftDynamicViewManger?.vapData?.observeForever(vapDataObserver)
        giftDynamicViewManger?.vapxData?.observeForever(vapxDataObserver)
    }

    inner class MyAnimCallback : GiftAnimCallBack {


        /**
         * Tells the manager the current gift finished so the next queued one can be emitted.
         */
        override fun onAnimDynamicEnd(tag: String) {
            LogUtils.iToFile("giftDynamic", "onAnimDynamicEnd $tag")
            giftDynamicViewManger?.notifyCurrentAnimFinish()

        }

        /**
         * Each start shows the clean button again.
         */
        override fun onAnimDynamicStart(tag: String) {
            LogUtils.iToFile("giftDynamic", "onAnimDynamicStart $tag")
            showGiftCleanBtn()

        }
    }


    /**
     * Mirrors initViewModel: unregisters, removes the same observer instances, clears all
     * animations, then releases PlayTaskHandle.
     */
    fun onDestory() {
        giftDynamicViewManger?.unRegisterDynamicGift()
        giftDynamicViewManger?.poseData?.removeObserver(poseDataObserver)
        giftDynamicViewManger?.durationData?.removeObserver(durationDataObserver)
        giftDynamicViewManger?.mp4Data?.removeObserver(mp4DataObserver)
        giftDynamicViewManger?.vapData?.removeObserver(vapDataObserver)
        giftDynamicViewManger?.vapxData?.removeObserver(vapxDataObserver)
        cleanAllDynamicAnim()
        PlayTaskHandle.release()
    }

    /**
     * Stored in a property so that observeForever and removeObserver receive the same instance; a
     * fresh lambda would not be removed.
     */
    private val poseDataObserver: Observer<GiftDynamicBean> by lazy {
        Observer<GiftDynamicBean> {
            loadPoseAnim(it)
        }
    }

    /**
     * Only false acts, hiding the button and giver info; true is ignored.
     */
    private val durationDataObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            if (!it) {
                hideGiftCleanBtn()
            }
        }
    }

    private val mp4DataObserver: Observer<GiftDynamicBean> by lazy {
        Observer<GiftDynamicBean> {
            loadMp4(it)
        }
    }

    private val vapDataObserver: Observer<GiftDynamicBean> by lazy {
        Observer<GiftDynamicBean> { loadVap(it) }
    }

    /**
     * VAP and VAPX beans are both played by loadVap.
     */
    private val vapxDataObserver: Observer<GiftDynamicBean> by lazy {
        Observer<GiftDynamicBean> { loadVap(it) }
    }

     /**
      * A null bean or a bean without a gift plays nothing and notifies nothing.
      */
     internal fun loadVap(giftDynamicBean: GiftDynamicBean?) {
        LogUtils.i("giftDynamic", "vap: loadVap $giftDynamicBean")

        giftDynamicBean?.gift?.let {
            displayGiftInfo("vap", it.id, it.title)
            // Same priority as the MP4 path.
            vapView?.playGift(giftDynamicBean,VideoSrc.Priority.SECOND_TEAM_SUB_1)
            showGiverInfo(it)
        }
    }

    private fun displayGiftInfo(giftType: String, giftId: String, giftName: String) {
    }

    internal fun loadMp4(giftDynamicBean: GiftDynamicBean?) {
        giftDynamicBean?.gift?.let {
            displayGiftInfo("mp4", it.id, it.title)
            videoGiftController?.playGift(giftDynamicBean,VideoSrc.Priority.SECOND_TEAM_SUB_1)
            showGiverInfo(it)
        }
    }

    /**
     * Unlike the other loaders, the finish notice is sent even when the bean or its gift is null.
     */
    internal fun loadPoseAnim(giftDynamicBean: GiftDynamicBean?) {
        LogUtils.d("DynamicGift", "loadPoseAnim")
        giftDynamicBean?.gift?.let {
            showGiverInfo(it)
        }
        // No pose view plays here, so the pose ends at once and the queue moves on.
        giftDynamicViewManger?.notifyCurrentAnimFinish()
    }

    /**
     * Giver info shows only when isShowGiver is "1" and both byPic and byName are non-empty. If
     * the flag is "1" but either value is empty, visibility is left as it was, so a previous giver
     * may stay shown. Any other flag hides it.
     */
    private fun showGiverInfo(tempGift: Gift) {
        var showGiver = tempGift.isShowGiver
        if (!TextUtils.isEmpty(showGiver) && "1" == showGiver) {
            LogUtils.d("giftDynamic", " showGiver $showGiver ")
            var avatar = tempGift.byPic
            var nick = tempGift.byName
            LogUtils.d("giftDynamic", "avatar $avatar , nick $nick ")

            if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nick)) {
                giverAvatar?.setImageURI(avatar)
                giverNick?.text = nick
                giverNick?.isSelected = true
                giverInfoRL?.visibility = View.VISIBLE
            }
        } else {
            giverInfoRL?.visibility = View.GONE
        }
    }
}
