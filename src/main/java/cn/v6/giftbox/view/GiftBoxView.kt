/*
 * Builds a gift-picker panel as a FrameLayout. It shows gift categories as ViewPager2 pages with a
 * tab strip, and keeps track of the selected gift, the send count, who receives it, and the coin
 * or shell balance. It sends the gift over TcpPipeBus to one user, or to several users one after
 * another. The constructor wires up views, listeners and bus subscriptions, and tries a first load
 * of the pages. show() reloads stale gift data and jumps either to a pending gift (wantGift) or to
 * the default category. Each page change goes through onPageSelected, which updates the balance
 * and the bottom bar and then applies any pending gift. The send button picks the single or the
 * multiple path by checking whether the seat-list view is visible. onDismiss drops every
 * subscription, and the next show() attaches them again, so the two must come in pairs.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.v6.giftbox.R
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.NewUserGuide
import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.bean.SendNum
import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.giftutils.ConfigUpdataDispatcher
import cn.v6.gift.giftutils.GiftBoxUserManager
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.gift.giftutils.SafeNumberSwitchUtils
import cn.v6.giftbox.adapter.GiftBoxPageAdapter2
import cn.v6.giftbox.adapter.ReceiveGIftUserAdapter
import cn.v6.giftbox.bean.CoinChangeMsgBean
import cn.v6.giftbox.bean.GiftDiscountPropMsg
import cn.v6.giftbox.bean.ReadGiftEngine
import cn.v6.giftbox.bean.ReplaceGiftIdBean
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.bean.SelectGiftInfo
import cn.v6.giftbox.bean.SendGiftBean
import cn.v6.giftbox.bean.UserBean
import cn.v6.giftbox.bean.WantGift
import cn.v6.giftbox.converter.MultiSendGiftConverter
import cn.v6.giftbox.event.BallonGiftSendEvent
import cn.v6.giftbox.event.GiftBixInfoViewEvent
import cn.v6.giftbox.event.GiftBoxSelectEvent
import cn.v6.giftbox.event.GiftMaiXuStateEvent
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.giftbox.event.RadioBoxSelectNumEvent
import cn.v6.giftbox.event.RefreshMessageEvent
import cn.v6.giftbox.event.StockUpgradeEvent
import cn.v6.giftbox.event.UpdateGiftStocktEvent
import cn.v6.giftbox.manger.RoomBusinessManager
import cn.v6.giftbox.request.FollowRequest
import cn.v6.giftbox.utils.GiftBoxAnimatorUtils
import cn.v6.giftbox.utils.GiftBoxUtils
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.EventBean
import cn.v6.v6library.bean.H5URL
import cn.v6.v6library.bean.RadioUser
import cn.v6.v6library.bean.RoomInfoBean
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.bean.UserInfoUoption
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.event.EventManager
import cn.v6.v6library.event.EventObserver
import cn.v6.v6library.net.CommonObserverV3
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.common.TcpResponse
import cn.v6.v6library.utils.CharacterUtils
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.H5UrlUtil
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import cn.v6.v6library.utils.singleClick

import com.common.bus.V6RxBus
import com.lib.adapter.RecyclerViewAdapter
import com.lib.adapter.attach
import com.lib.adapter.clickListener
import com.lib.adapter.holderBindListener
import com.lib.adapter.match
import com.lib.adapter.extension.putItems

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.text.DecimalFormat
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class GiftBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Per instance, so dismissing one box clears only its own bus subscriptions.
    val TAG = "BaseGiftBoxDialog${hashCode()}"
    /**
     * Groups thousands for the balance text, so 1234567 is shown as "1,234,567". Both the coin
     * balance and the shell balance use it.
     */
    protected  var df: DecimalFormat = DecimalFormat("###,###")
    /**
     * Holds the count options in the quantity popup. initNumList fills it with six defaults, and
     * updateNumGiftView replaces them with the selected gift's own list. The first entry becomes
     * the count shown on the send bar.
     */
    private  val mNumDataList: MutableList<SendNum> = ArrayList()
    /**
     * Ids of gifts whose description event is posted with canReplace set to true.
     */
    private var allowReplaceSendProp: List<String>? = null
    /**
     * Stock count of the gift with id "1563" from the latest stock list, or 0 when that gift is
     * absent. updateCoinUI shows it instead of coins while the tab with tag "17" is selected.
     */
    private var mShell: Long = 0
    /**
     * Holds the room, target and "change" user ids and aliases. Single sends take the receiver uid
     * from here, and every send takes the room uid from here.
     */
    protected var mUserManager: GiftBoxUserManager = GiftBoxUserManager.newInstance() //获取用户管理类
    protected var mEventList: List<EventBean> = ArrayList()
    private var alias: String? = null
    private var roomUid: String? = null

    /**
     * True until the first show(). That first show, if no gift is pending, jumps to the default
     * category. Later shows only replay the highlight animation.
     */
    private var isFirst = true

    //当前要显示的有效的礼物分类列表
    internal var mDisplayWrapTypeList: MutableList<WrapGiftType> = ArrayList()

    //当前选中的礼物信息
    internal var mSelectGiftInfo: SelectGiftInfo? = null
    /**
     * Adapter for the quantity popup list. bindAdapter creates it, and updateNumGiftView refreshes
     * it.
     */
    private var mAdapter: RecyclerViewAdapter<SendNum>? = null

    /**
     * Set by checkGiftStockMask from the mask entry whose cid is "11". While it is true, the last
     * page hides the bottom send area and getGuideStoreGiftId picks no guide gift.
     */
    internal var isStockUpgrade: Boolean = false

    private var newUserGuide: NewUserGuide? = null
    /**
     * Stock gift chosen by getGuideStoreGiftId as the store guide target; empty when none
     * qualifies. toGiftGuide prefers it over guideHotGiftId.
     */
    private var guideStoreGiftId: String? = null
    /**
     * First gift of the first category tagged "15", or "". It is recomputed on every
     * getDisplayWrapTypeList call.
     */
    private var guideHotGiftId: String? = null
    /**
     * True only when a store guide gift was found. It routes setGiftPosition to the last category
     * and picks the bank tip text over the hot tip text.
     */
    private var isStoreGiftGuide = false
    private var mPopupWindow: GuideTipsPopupWindow? = null
    internal var mIsLandscape = false

    /**
     * Last gift matched by findGuideGiftView. performCheckedGIft builds the current selection from
     * it.
     */
    private var tempGift: Gift? = null
    /**
     * Pending selection of gift id, category index and position within that category.
     * selectGift(typePos) applies it once that page is current and the box is showing, then sets
     * it back to null.
     */
    private var wantGift: WantGift? = null
    /**
     * 是否显示
     */
    protected var isShowing = false
    /**
     * Count widget on the send bar. getGiftNumber reads the typed count from it, and count events
     * write into it.
     */
    private var sendGiftCountView: ThinNumView? = null //礼物数量
    /**
     * Stores the id passed to the public setGiftPosition.
     */
    private var giftId: String? = null // 定向显示的礼物 id

    private var mRootView: View? = null
    /**
     * True while the selected tab's tag is "17". updateCoinUI then shows the shell icon and mShell
     * instead of coins.
     */
    private var inShellType: Boolean = false

    private var mCoin: Long? = null

    private var bottomSendGiftView: View? = null

    private var numSelectView: NumSelectView? = null
    private var mStarView: NumSelectStarView? = null
    private var recyclerView: RecyclerView? = null
    private var popRadio: RelativeLayout? = null
    private var giftListUser: ListView? = null

    private var vGiftCountBg: View? = null
    private var mGiveGiftView: TextView? = null
    private var mStoreView: TextView? = null
    private var giftCountArrowView: View? = null
    private var mAnonymousView: ImageView? = null

    private var giftBoxReceiveView: GiftBoxReceiveView? = null
    private var recyclerviewLayout: View? = null

    private var giftUserAdapter: ReceiveGIftUserAdapter? = null
    private var giftListUserLayout: View? = null

    private var giftReceiveRL: RelativeLayout? = null
    private var rechargeView: View? = null

    /**
     * Pager with one page per entry of mDisplayWrapTypeList. Its child at index 0 is the internal
     * RecyclerView that playCheckedAnimator searches.
     */
    internal var mViewPager: ViewPager2? = null

    /**
     * Page adapter, rebuilt on each successful loadViewPager. Its last position is treated as the
     * store page.
     */
    internal var mPageAdapter: GiftBoxPageAdapter2? = null
    private var mPagerIndicator: MagicIndicator? = null
    var animatorUtils: GiftBoxAnimatorUtils? = null

    var commonNavigator: CommonNavigator? = null

    private var rechargeBalanceView: TextView? = null

    private var currencyTypeIcon: ImageView? = null //货币类型图标
    private var exchangeCoin6View: TextView? = null
    protected var mGiftEngine: ReadGiftEngine? = null
    /**
     * Latest seat users passed to updateOnlineAnchor. They are converted again into the seat
     * view's list on each call.
     */
    private var list: List<SoundUser>? = null
    /**
     * Stock entries merged into the cid "11" category by updateStockGift. The merge is skipped
     * while this is null.
     */
    private var repertoryBeans: ArrayList<RepertoryBean>? = null

    /**
     * Count parsed by getGiftNumber when the send button is pressed. It keeps the previous value
     * when the text is not all digits.
     */
    protected var mGiftNumber: Long = 0

    /**
     * Intro type of the gift described last. updateDescribe compares the next gift against it to
     * decide whether to clear the old description.
     */
    private var introType: String? = null

    /**
     * Current batch of timed multi-receiver sends. A new batch disposes the old one first.
     */
    private var mSendGiftToMultiPeopleDisposable: Disposable? = null
    private var mDiscountPropDisposable: Disposable? = null
    /**
     * Kept so that bind can unregister the previous callback before it registers a new one.
     */
    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var giftContent: LinearLayout? = null

    private var receiveGiftView: RadioBoxMicView? = null //麦序礼物接受者view

    /**
     * Set while subscriptions are attached and cleared by detachEvent. show() treats null as "not
     * listening".
     */
    private var mGiftSelectObserver: EventObserver? = null

    /**
     * Receiver chosen explicitly through setGiftReceiver. When it is null, seat preselection comes
     * from the room-wide list or the seat labelled "主".
     */
    protected var userInfoBean: UserInfoBean? = null

    init {
        //初始化一开始加载的view
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_giftbox_radio, this, false)
        // The layout is inflated without attaching it and then added, so it becomes this
        // FrameLayout's only child.
        addView(contentView)
        // Orientation is decided once, here, from the screen size. It is not recomputed when the
        // device rotates.
        mIsLandscape = DensityUtil.getScreenWidth() > DensityUtil.getScreenHeight()
        // Room uid and alias must reach mUserManager before any receiver logic runs. The view
        // lookups must finish before the listeners are set on them.
        initWrapInfoState()
        initView(contentView)
        initSubView(contentView)
        initSubUserInfo()
        initListener()
        initSubListener()
        // At construction mGiftEngine is still null, so getDisplayWrapTypeList returns null.
        // getCommonGiftTypeList then asks ConfigUpdataDispatcher.update2 for new config, and
        // loadViewPager only logs. The pages are built on the first show() through
        // checkGiftInfoData.
        loadData()
        attachEvent()
        // The default counts are added after initSubView has checked this list, so that check
        // finds it empty at construction.
        initNumList()
        // Binds the quantity adapter after the defaults exist, so the popup opens with the six
        // default counts.
        initPopViewLayout()
        // Both LiveData observers use ContextHolder's lifecycle owner, not this view, so they live
        // as long as that owner does.
        initViewManager()
    }

    protected fun getShell(): Long {
        return mShell
    }

    /**
     * Asks whether the logged-in user follows the explicitly chosen receiver. It is skipped when
     * no receiver is set or the receiver is the logged-in user. The answer sets the follow flag on
     * the seat view, and failures are ignored.
     */
    private fun initFollowState() {
        if (userInfoBean != null && !TextUtils.equals(userInfoBean?.id, UserInfoUtils.getLoginUID())) {
            FollowRequest().getFollow(userInfoBean!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : CommonObserverV3<UserBean>() {
                        override fun onSucceed(bean: UserBean) {
                            LogUtils.e("", bean.getIsFav())
                            // An isFav value of "1" marks the receiver as followed; any other
                            // value, including null, clears the mark.
                            receiveGiftView!!.setSelectedUserFollow("1" == bean.getIsFav())
                        }

                        override fun onFailed(thrown: Throwable) {
                        }
                    })
        }
    }

    /**
     * Order matters here. Subscriptions are attached first, then stale gift data may be rebuilt
     * (which can replace the pages), then the stock mask is applied, and only then does the page
     * jump run against the current pages.
     */
    fun show() {
         // A box shown again after onDismiss listens again.
         if (mGiftSelectObserver == null) attachEvent()
         checkGiftInfoData() //检测最新礼物数据
         checkGiftStockMask() //检测库存模块是否升级
        onShowRefreshUi()

    }
    /**
     * With a pending gift in category 2 while page 0 is shown, setCurrentItem(2) fires
     * onPageSelected, whose selectGift(2) applies it. If page 2 is already current, no page event
     * fires, so selectGift is called directly.
     */
    private fun onShowRefreshUi() {
        isShowing = true
        wantGift?.let {
            LogUtils.e(TAG, "onShow wantGift!=null goto page ${it.typePos}")
            val currentItem = mViewPager!!.currentItem
            if (currentItem != it.typePos) {
                //跳转到对应礼物大类
                mViewPager!!.setCurrentItem(it.typePos, false)
            } else {
                //已在对应礼物大类，直接选中
                selectGift(it.typePos)
            }
            // A pending gift also uses up the first-open jump, so a later show() goes straight to
            // the highlight replay.
            isFirst = false
        } ?: run {
            if (isFirst) {
                //首次打开时跳转到默认分类
                isFirst = false
                // -1 means no category matches the default cid, and the pager then stays on its
                // current page.
                val gotoPageIndex = getGotoPageIndex()
                LogUtils.e(TAG, "loadViewPage default goto page $gotoPageIndex")
                if (gotoPageIndex != -1) {
                    mViewPager!!.setCurrentItem(gotoPageIndex, false)
                }
            } else {
                playCheckedAnimator()
            }
        }
    }


    /**
     * Returns the position of the category whose id matches GiftJsonParser's default cid, as found
     * by GiftBoxUtils.getSourceIndex. A result of -1 means no page to jump to.
     */
    private fun getGotoPageIndex(): Int {
        var index = -1
        if (mDisplayWrapTypeList != null) {
            index = GiftBoxUtils.getSourceIndex(mDisplayWrapTypeList, GiftJsonParser.getInstance().getDefaultCid())
        }
        return index
    }


    /**
     * Reads the coin balance, asks for a user-info refresh, then builds the categories and pages.
     * The page build succeeds only if a gift engine already exists.
     */
    private fun loadData() {
        getUserCoin()
        getCommonGiftTypeList("5")
        loadViewPager()
    }

    /**
     * 定向显示礼物
     *
     * @param giftId
     */
    fun setGiftPosition(giftId: String) {
        // Uses calculate = false, so the search covers every category in order rather than only
        // the store page.
        this.giftId = giftId
        setGiftPosition(giftId, false)
    }

    /**
     * 跳转引导礼物
     */
    fun toGiftGuide() {
        LogUtils.i(TAG, "$mViewPager toStoreGuide isShowing :$isShowing")
        if (mViewPager != null) {
            // Posted to the pager's queue so it runs after pending layout. The store guide id wins
            // when it is non-empty; otherwise the hot gift id is used. The guide is then recorded
            // as shown.
            mViewPager!!.post {
                val isStoreGift = !TextUtils.isEmpty(guideStoreGiftId)
                this@GiftBoxView.setGuideGiftPosition(if (isStoreGift) guideStoreGiftId else guideHotGiftId)
                GiftIconView.saveGuideShowState()
            }
        }
    }

    protected fun setGuideGiftPosition(giftId: String?) {
        // Uses calculate = true, which allows the store-only search and marks the pending gift's
        // coordinate flag.
        setGiftPosition(giftId, true)
    }

    /**
     * 礼物定位
     */
    protected fun setGiftPosition(giftId: String?, calculate: Boolean) {
        LogUtils.d(TAG, "giftId $giftId")
        if (giftId != null && mDisplayWrapTypeList != null) {
            // Drops the old highlight before searching, so a failed search leaves nothing
            // selected.
            if (mSelectGiftInfo != null) {
                cleanSelectGiftState()
            }
            var giftPosition = -1
            // The store guide gift comes from the stock list and is assumed to sit in the last
            // category, the same page toStore opens. Only that category is searched.
            if (calculate && isStoreGiftGuide) {
                //特殊处理商城引导，将其引导礼物在最后一类
                val typePos = mDisplayWrapTypeList.size - 1
                findGuideGiftView(-1, giftId, true, typePos, mDisplayWrapTypeList[typePos])
                return
            }

            // giftPosition stays -1 here and is passed by value, so positions are counted from 0
            // within each category, not across the whole box.
            for (typePos in mDisplayWrapTypeList.indices) {
                val wrapGiftItem = mDisplayWrapTypeList[typePos]
                val found = findGuideGiftView(giftPosition, giftId, calculate, typePos, wrapGiftItem)
                if (found) {
                    return
                }
            }
        } else {
            LogUtils.e(TAG, "not select giftId $giftId")
        }
    }

    /**
     * Walks one category and stops at the first gift with a matching id. For gifts [a, b, c] and
     * id b, giftPosition goes -1→0→1, and b is recorded at position 1. A hidden box stores the
     * target in wantGift for the next show; a visible box selects it at once. Returns false when
     * the id is not in this category.
     */
    private fun findGuideGiftView(giftPosition: Int, giftId: String?, calculate: Boolean, typePos: Int, wrapGiftItem: WrapGiftType): Boolean {
        var giftPosition = giftPosition
        for (gift in wrapGiftItem.typeGiftList!!) {
            giftPosition++
            if (giftId == gift.id) {
                LogUtils.e(TAG, "typePos = $typePos giftPosition $giftPosition")

                tempGift = gift
                if (!isShowing) {
                    // coordinate carries the calculate flag through to the page adapter together
                    // with the target.
                    wantGift = WantGift(giftId, typePos, giftPosition, gift.cid).also { it.coordinate = calculate }
                } else {
                    LogUtils.e(TAG, " is showing go totypePos = $typePos giftPosition $giftPosition")
                    selectGift(giftId, typePos, giftPosition, gift.cid, calculate)
                }
                return true
            }
        }
        return false
    }

    /**
     * Always records wantGift first. A page switch then lets onPageSelected consume it; if the
     * page is already current, it is applied directly.
     */
    private fun selectGift(giftId: String?, typePos: Int, giftPosition: Int, cid: String?, calculate: Boolean) {
        LogUtils.d(TAG, "selectGift---is Showing select special gift $typePos")
        if (mViewPager != null) {
            wantGift = WantGift(giftId, typePos, giftPosition, cid).also { it.coordinate = calculate }
            if (mViewPager!!.currentItem != typePos) {
                mViewPager!!.setCurrentItem(typePos, false)
            } else {
                selectGift(typePos)
            }
        }
    }

    /**
     * Shows the current balance at once and, when logged in, asks elsewhere for fresh user info
     * through RefreshMessageEvent.
     */
    private fun getUserCoin() {
        loadCoin()
        if (UserInfoUtils.isLogin()) {
            getUserInfo()
        }
    }

    private fun getUserInfo() {
        V6RxBus.postEvent(RefreshMessageEvent("1"))
    }

    /**
     * A logged-out user always sees a balance of 0 in mCoin. The displayed text is redrawn either
     * way.
     */
    fun loadCoin() {
        if (UserInfoUtils.isLogin()) {
            mCoin = getLoadCoin()
        } else {
            mCoin = 0L
        }
        updateCoinUI()
    }

    /**
     * Tapping the dim overlay closes both popups, the count list and the receiver list, and turns
     * both arrows back down.
     */
    private fun initPopViewLayout() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setHasFixedSize(true)
        bindAdapter()
        popRadio?.setOnClickListener {
            popRadio?.visibility = View.GONE
            recyclerviewLayout?.visibility = View.GONE
            giftListUserLayout?.visibility = View.GONE
            giftBoxReceiveView?.showToUserArrow(false)
            giftCountArrowView?.setBackgroundResource(R.drawable.gift_send_count_choose_arrow_down)
        }
    }

    /**
     * With no room info, roomUid and alias stay null, and mUserManager gets those nulls as the
     * room user.
     */
    private fun initWrapInfoState() {
        val roomInfoBean: RoomInfoBean? = RoomBusinessInfoManager.getRoomInfo()
        if (roomInfoBean != null) {
            roomUid = roomInfoBean.roominfo.id
            alias = roomInfoBean.roominfo.alias
        }
        allowReplaceSendProp = RoomBusinessInfoManager.getAllowReplaceSendProp()
        mUserManager.setRoomUserInfo(roomUid, alias)
    }

    private fun initView(view: View) {
        mViewPager = view.findViewById(R.id.vp_giftbox)
        mPagerIndicator = view.findViewById(R.id.magic_indicator2)
        mStoreView = view.findViewById(R.id.tv_store)
        mAnonymousView = view.findViewById(R.id.tv_anonymous_giftbox)
        mGiveGiftView = view.findViewById(R.id.gift_send)
        numSelectView = view.findViewById(R.id.gift_num_view)
        mStarView = view.findViewById(R.id.gift_num_star_view)
        recyclerView = view.findViewById(R.id.recyclerview)
        popRadio = view.findViewById(R.id.pop_radio_box)
        // Links the star view so the count selector can drive it.
        numSelectView?.run {
            this.setStarView(mStarView)
        }
        giftContent = view.findViewById(R.id.ll_giftbox_content)
        // Portrait uses fixed heights from dimens. The casts require ll_giftbox_content to sit in
        // a RelativeLayout and the pager in a LinearLayout.
        if (!mIsLandscape) {
            (giftContent?.layoutParams as RelativeLayout.LayoutParams).run {
                height = resources.getDimension(R.dimen.gift_box_height_vertical).toInt()
                giftContent?.layoutParams = this
            }
            (mViewPager?.layoutParams as LinearLayout.LayoutParams).run {
                height = resources.getDimension(R.dimen.gift_box_viewpage_height).toInt()
                mViewPager?.layoutParams = this
            }
        } else {
            (mViewPager?.layoutParams as LinearLayout.LayoutParams).let {
                if (!mIsLandscape) {
                    it.height = resources.getDimension(R.dimen.gift_box_viewpage_height).toInt()
                }
                mViewPager?.layoutParams = it
            }
        }

        // The store button opens the last page and posts UpdateGiftStocktEvent, so stock data can
        // be refreshed from elsewhere.
        mStoreView?.setOnClickListener {
            toStore()
            V6RxBus.postEvent(UpdateGiftStocktEvent())
        }
    }

    /**
     * Because && binds tighter than ||, the old description is cleared whenever introType is "2",
     * or when the new gift's type differs and the old one was "1". A new description is then shown
     * only if the selection asks for it.
     */
    private fun updateDescribe() {
        if (mSelectGiftInfo == null) {
            return
        }
        // Requires the selection to carry a gift; a selection without one throws here.
        val gift: Gift = mSelectGiftInfo!!.gift!!
        if (introType != gift.introType && "1" == introType || "2" == introType) {
            cleanGiftDescribe()
        }
        if (mSelectGiftInfo!!.isShowPopDes) {
            showGiftDescribe(gift)
        }
    }

    /**
     * 显示礼物描述
     *
     * @param gift
     */
    private fun showGiftDescribe(gift: Gift) {
        // Records the type before showing, so the next updateDescribe can compare against it. "1"
        // posts a native description, "2" posts an H5 one, and any other type shows nothing.
        introType = gift.introType
        when (gift.introType) {
            "1" -> showIntroView(gift)
            "2" -> showIntroH5View(gift)
            else -> {
            }
        }
    }

    /**
     * 显示H5道具描述
     *
     * @param gift
     */
    private fun showIntroH5View(gift: Gift) {
        // Gifts without an H5 intro post nothing. Otherwise the intro URL is rebuilt through
        // H5UrlUtil and written back onto the gift before event type 2 is posted.
        if (TextUtils.isEmpty(gift.introH5)) {
            return
        }
        val generateH5URL: H5URL = H5UrlUtil.generateH5URL(gift.introH5)
        gift.setIntroh5(generateH5URL.getUrl())
        V6RxBus.postEvent(GiftBixInfoViewEvent(2, gift, false))
    }

    /**
     * Linear search over the allowed ids using gift.id.equals. A null list always gives false.
     */
    private fun canReplace(gift: Gift): Boolean {
        if (allowReplaceSendProp != null) {
            for (i in 0 until allowReplaceSendProp!!.size) {
                if (gift.id.equals(allowReplaceSendProp!![i])) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否显示道具描述
     *
     * @param gift
     */
    private fun showIntroView(gift: Gift) {
        // There is nothing to describe when the intro text is empty and stockExtm is 0 or below.
        if (TextUtils.isEmpty(gift.intro) && gift.stockExtm <= 0) {
            return
        }
        val canReplace = canReplace(gift)
        V6RxBus.postEvent(GiftBixInfoViewEvent(1, gift, canReplace))
    }

    /**
     * On a replacement push, the selection is dropped first if its gift is being replaced. Then
     * the pending pairs are applied, the manager's list is emptied, and the pages are redrawn. A
     * coin change push only redraws the balance.
     */
    private fun initViewManager() {
        val roomBusinessManager = RoomBusinessManager()
        roomBusinessManager.giftReplaceSocket.observe(ContextHolder.getLifecycleOwner(), Observer<List<ReplaceGiftIdBean>> {
            if (shouldClearSelected(mSelectGiftInfo, it)) {
                cleanSelectGiftState()
                mSelectGiftInfo = null
            }
            // replaceGift already empties the list it receives, so the clear() on the next line
            // finds it empty.
            replaceGift(roomBusinessManager.replaceGiftBeans)
            roomBusinessManager.replaceGiftBeans.clear()
            if (mPageAdapter != null) {
                mPageAdapter!!.notifyDataSetChanged()
            }

        })
        roomBusinessManager.coinChangeData.observe(ContextHolder.getLifecycleOwner(), Observer<CoinChangeMsgBean> {
            updateCoinUI()
        })
        roomBusinessManager.getBallonGiftIds()
    }

    /**
     * 判断当前选中的礼物是否被替换
     *
     * @param selectGiftInfo
     * @param replaceGiftIdBeans
     * @return
     */
    private fun shouldClearSelected(selectGiftInfo: SelectGiftInfo?, replaceGiftIdBeans: List<ReplaceGiftIdBean>?): Boolean {
        // True only when the selected gift's id equals an oldGiftId in the push. A null selection,
        // null push or null gift always returns false.
        if (selectGiftInfo == null) {
            return false
        }
        if (replaceGiftIdBeans == null) {
            return false
        }
        if (selectGiftInfo.gift == null) {
            return false
        }
        val gift: Gift = selectGiftInfo.gift!!
        val giftId = gift.id
        for (bean in replaceGiftIdBeans) {
            if (TextUtils.equals(giftId, bean.oldGiftId)) {
                return true
            }
        }
        return false
    }

    /**
     * 清理高亮的礼物
     */
    private fun cleanSelectGiftState() {
        // The same empty GiftBoxSelectEvent goes to both V6RxBus and EventManager, so subscribers
        // on either bus receive it. Clearing checkedGift makes the next playCheckedAnimator stop
        // the animation instead of starting it.
        val giftBoxSelectEvent = GiftBoxSelectEvent()
        V6RxBus.postEvent(giftBoxSelectEvent)
        EventManager.getDefault().nodifyObservers(giftBoxSelectEvent, "")
        MultiGiftSecnCheckUtils.checkedGift = null

    }

    /**
     * 清理礼物的描述信息
     */
    protected fun cleanGiftDescribe() {
        // Type 0 with a null gift is the clear message for the description view.
        V6RxBus.postEvent(GiftBixInfoViewEvent(0, null, false))
    }

    /**
     * The last adapter position is used as the store page. Nothing happens before the pages exist.
     */
    private fun toStore() {

        if ( mViewPager != null && mPageAdapter != null) {
            mViewPager!!.setCurrentItem(mPageAdapter!!.itemCount - 1, false)
        }
    }

    /**
     * Seeds the receiver view with the room's user config, when there is one.
     */
    private fun initSubUserInfo() {
        RoomBusinessInfoManager.getGiftUserConf()?.let {
            LogUtils.e("TAGTAG", "init add ")
            giftBoxReceiveView?.setNewData(it)
        }
    }

    private fun initSubView(view: View) {
        giftContent = view.findViewById(R.id.ll_giftbox_content)
        receiveGiftView = view.findViewById(R.id.gift_receive_recycle_view) // 麦序view

        giftReceiveRL = view.findViewById(R.id.gift_receive_rl)
        bottomSendGiftView = view.findViewById(R.id.rl_giftbox_bottom_layout)//send view
        rechargeView = view.findViewById(R.id.v_recharge)

        currencyTypeIcon = view.findViewById(R.id.iv_coin_icon)
        rechargeBalanceView = view.findViewById(R.id.tv_recharge_balance)
        exchangeCoin6View = view.findViewById(R.id.tv_exchange)

        sendGiftCountView = view.findViewById(R.id.tnv_send_gift_count)
        giftCountArrowView = view.findViewById(R.id.v_send_count_arrow)
        vGiftCountBg = view.findViewById(R.id.v_gift_count_bg)
        giftListUser = view.findViewById(R.id.gift_list_user_pop) //接受者pop选择列表
        recyclerviewLayout = view.findViewById(R.id.recyclerview_layout)
        giftListUserLayout = view.findViewById(R.id.gift_list_user_layout)
        giftBoxReceiveView = view.findViewById(R.id.gift_receive_view)
        mRootView = view.findViewById(R.id.fl_container)
        // At construction this list is still empty, because initNumList runs later in init, so no
        // count is set here.
        if (!mNumDataList.isNullOrEmpty()) {
            sendGiftCountView?.setNum(mNumDataList[0].num)
        }
    }

    /**
     * Keeps the list so it can be converted again, then rebuilds the seat view from it.
     */
    fun updateOnlineAnchor(t: MutableList<SoundUser>) {
        list = t;
        updateOnlineAnchor()
    }

    /**
     * Rebuilds, in place, the list owned by the seat view. Users with a blank uid are dropped.
     * Preselection from room data runs only when no receiver was chosen explicitly, and the chosen
     * receiver is passed on either way.
     */
    private fun updateOnlineAnchor() {
        if (receiveGiftView != null && list != null) {
            val mRadioUserList: MutableList<RadioUser>? = receiveGiftView!!.radioUserList
            if (mRadioUserList != null) {
                mRadioUserList.clear()
                for (e in list!!) {
                    val radioUser: RadioUser? = convertUserListBean(e)
                    if (radioUser != null) {
                        mRadioUserList.add(radioUser)
                    }
                }
                if (userInfoBean == null) {
                    updateRadioUserList(mRadioUserList)
                }
                receiveGiftView?.setSelectUserBean(userInfoBean)
                receiveGiftView?.notifyDataSetChanged()
            }

        }
    }

    fun clearReceiverGiftViewSelectUserBean() {
        if (receiveGiftView != null) {
            receiveGiftView!!.selectedUserBean = null
        }
    }

    /**
     * 数据类型转换方法
     *
     * @param bean
     * @return
     */
    private fun convertUserListBean(bean: SoundUser?): RadioUser? {
        if (bean == null || TextUtils.isEmpty(bean.uid)) {
            return null
        }
        val user = RadioUser()
        user.alias = bean.alias
        user.id = bean.uid
        val userInfoUoption = UserInfoUoption()
        userInfoUoption.picuser = bean.picuser
        user.uoption = userInfoUoption
        // While the view's checkbox is on, every converted seat starts selected.
        if (receiveGiftView!!.isCheckBoxChecked) {
             user.isSelect = true
         }
         LogUtils.e("TAGTAG",bean.alias.toString() + " seat: "+bean.seat);
         // Seat 99 is labelled "主". updateRadioUserList preselects seats with that label when the
         // room list is empty; any other seat keeps its raw value.
         if (99 == CharacterUtils.convertToInt(bean.seat)){
             user.micSeat = "主"
         }else{
             user.micSeat = bean.seat
         }
            return user
    }

    /**
     * Every V6RxBus subscription is keyed by TAG, so a single clearObservableByHolderId(TAG)
     * removes them all. The 1030 socket subscription is tracked separately in
     * mDiscountPropDisposable.
     */
    private fun attachEvent() {
        V6RxBus.toObservable(TAG, UpdateCoinNum::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //直接更新金币
                    UserInfoUtils.getUserInfoBean().coin = it.coin
                    // Both values are written into the shared user bean before the redraw, because
                    // updateCoinUI reads the balance through UserInfoUtils rather than from the
                    // event.
                    UserInfoUtils.getUserInfoBean().wealth = it.wealth
                    updateCoinUI()
                }
        // The instance is kept so detachEvent can detach exactly this observer, and so show() can
        // tell whether events are attached.
        mGiftSelectObserver = GiftBoxSelectObserver(this)
        EventManager.getDefault().attach(mGiftSelectObserver, GiftBoxSelectEvent::class.java)

        // The count popup's click posts this event, so picking a count changes the number on the
        // send bar.
        V6RxBus.toObservable(TAG, RadioBoxSelectNumEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: RadioBoxSelectNumEvent ->
                    if (sendGiftCountView != null) {
                        sendGiftCountView!!.setNum(event.num)
                    }
                }

        //监听1030折扣道具
        mDiscountPropDisposable = TcpPipeBus.getInstance().toObservable(1030, GiftDiscountPropMsg::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    LogUtils.dToFile(TAG, "giftDiscountPropMsg : $it")
                    it?.let {
                        // The adapter's marks are replaced only when both the content and its list
                        // are present; an empty or partial message is ignored.
                        if (it.getContent() != null && it.getContent().getGiftDiscountPropBeanList() != null) {
                            // Before the gift pages exist there are no cells to mark.
                            mPageAdapter?.giftDiscountPropBeanList = it.getContent().getGiftDiscountPropBeanList()!!
                            mPageAdapter?.notifyDataSetChanged()
                            LogUtils.dToFile(TAG, "giftDiscountPropMsg notifyDataSetChanged")
                        }
                    }
                })

        //监听库存模块升级
        V6RxBus.toObservable(TAG, StockUpgradeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: StockUpgradeEvent ->
                    LogUtils.d(TAG, "=========库存模块升级消息-=======")
                    // A mask change is applied at once, including the bottom bar when the store
                    // page is showing.
                    checkGiftStockMask() //检测库存模块是否升级
                }

        //监听气球礼物是否被发送
        V6RxBus.toObservable(TAG, BallonGiftSendEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: BallonGiftSendEvent -> sendGift(event.text) }
    }


    /**
     * An empty or missing mask list leaves isStockUpgrade unchanged. Otherwise the flag is reset
     * and taken from the first entry with cid "11" (mask "1" means true). When the last page is
     * showing, the bottom bar is updated here, because no page change will come to do it.
     */
    private fun checkGiftStockMask() {
        val  propBoxMaskList = RoomBusinessInfoManager.getPropBoxMask()
        if (propBoxMaskList.isNullOrEmpty()) {
            return
        }
        isStockUpgrade = false
        for (bean in propBoxMaskList){
            if ("11" != bean.cid) {
                continue
            }
            isStockUpgrade = TextUtils.equals("1", bean.mask)
            LogUtils.d("giftBoxUpgrade", "checkGiftStockMask---  isStockUpgrade: $isStockUpgrade" +
                    " ,title:${bean.title} content:${bean.content}")
            mPageAdapter?.updateStockGiftUpgrade(isStockUpgrade, bean.title, bean.content)
            mPageAdapter?.notifyDataSetChanged()
            break
        }

        if (mPageAdapter != null && mViewPager != null
                && mViewPager!!.currentItem == mPageAdapter!!.itemCount - 1) {
            updateBottomSendView(isStockUpgrade)
        }
    }

    /**
     * A gift with its own count list replaces the options, and its first entry becomes the current
     * count. A gift without one keeps the previous options. The popup adapter is refreshed in both
     * cases.
     */
    fun updateNumGiftView() {
        if (mSelectGiftInfo != null) {
            val gift: Gift = mSelectGiftInfo!!.gift!!
            val sendNumList = gift.getSendNumList()
            if (sendNumList != null && sendNumList.size > 0) {
                mNumDataList.clear()
                mNumDataList.addAll(sendNumList)
                if (sendGiftCountView != null) {
                    sendGiftCountView!!.setNum(mNumDataList[0].num)
                }
            }
            if (mAdapter != null) {
                mAdapter?.updateItems(mNumDataList)
            }
        }
    }

    /**
     * 礼物选中之后更新状态
     */
    internal fun updateGiftSelectState() {
        // Runs after every new selection. The count options come first, then receivers (which also
        // re-targets fireworks gifts), then the description, and last the anonymous toggle, which
        // some gifts force off.
        updateNumGiftView()
        updateReceiverUI(null) // 更新接收礼物人
        updateDescribe() // 更新礼物描述
        updateAnonymousState() // 更新匿名状态
    }

    /**
     * When the parser reports new data, the engine and categories are dropped and the flag is
     * reset. The rebuild then runs whenever the categories are empty and no engine exists, which
     * also covers the first show after construction.
     */
    private fun checkGiftInfoData() {
        if (GiftJsonParser.getInstance().isHasRefreshed()) {
            LogUtils.e(TAG, "hasRefreshed---")
            //重新获取最新的礼物列表数据
            if (mGiftEngine != null) {
                mGiftEngine = null
            }
            GiftJsonParser.getInstance().setHasRefreshed(false)
            mDisplayWrapTypeList.clear()//清空前者的数据
        }
        if (mDisplayWrapTypeList.isNullOrEmpty() && mGiftEngine == null) {
            // The engine must exist before getCommonGiftTypeList, because getDisplayWrapTypeList
            // returns null without it.
            mGiftEngine = ReadGiftEngine()
            getCommonGiftTypeList("5")
            loadViewPager()
        }

    }

    /**
     * Both callers pass "5". If the engine yields no categories, the engine is dropped and a
     * config update is requested, so the next show tries again.
     */
    private fun getCommonGiftTypeList(rType: String) {
        var typeList: MutableList<WrapGiftType>? = getDisplayWrapTypeList(rType)
        if (typeList == null) {
            typeList = ArrayList()
        }
        if (typeList.size > 0) {
            // The new list is in place before the stock merge and the replacement pairs, because
            // both change mDisplayWrapTypeList.
            mDisplayWrapTypeList = typeList
            updateStockGift()
            replaceGift()
            RoomBusinessInfoManager.addRewriteGift(mDisplayWrapTypeList)
        } else {
            mGiftEngine = null
            LogUtils.iToFile("giftConfig", "0 baseGiftBoxDialog ConfigUpdataDispatcher.update2()")
            ConfigUpdataDispatcher.update2()
        }
    }

    /**
     * Turns each push into a (new, old) pair for GiftBoxUtils.replaceGift, then empties the
     * caller's list so the same pairs are not applied twice.
     */
    private fun replaceGift(giftReplaceConfig :  MutableList<ReplaceGiftIdBean>? ) {
        if (giftReplaceConfig == null) {
            return
        }
        val pairList: MutableList<Pair<String, String>> = ArrayList()
        for (bean in giftReplaceConfig) {
            pairList.add(Pair(bean.newGiftId, bean.oldGiftId))
        }
        GiftBoxUtils.replaceGift(mDisplayWrapTypeList, pairList)
        giftReplaceConfig.clear()
    }

    /**
     * Applies the room's stored replacement config to freshly built categories. Unlike the pushed
     * list, this config is not cleared.
     */
    private fun replaceGift() {
        val giftReplaceConfig = RoomBusinessInfoManager.getGiftReplaceConfig()
        if (giftReplaceConfig != null){
            val pairList: MutableList<Pair<String, String>> = ArrayList()
            for (bean in giftReplaceConfig) {
                pairList.add(Pair(bean.newGiftId, bean.oldGiftId))
            }
            GiftBoxUtils.replaceGift(mDisplayWrapTypeList, pairList)
        }

    }

    /**
     * Needs stock data, an engine and categories; otherwise it only logs. It rebuilds the cid "11"
     * category from stock through getRealStockList, which also refreshes mShell and the store
     * guide id. The category's gifts are replaced, the pages redrawn, and the highlight replayed
     * 500 ms later.
     */
    fun updateStockGift() {
        LogUtils.iToFile(TAG, "开始更新库存礼物" + repertoryBeans)
        // An empty but non-null stock list is only logged here; the merge below still runs with
        // it.
        if (repertoryBeans == null || repertoryBeans!!.isEmpty()) {
            LogUtils.e(TAG, "异常：库存礼物为空")
        }
        if (repertoryBeans == null || mGiftEngine == null || mDisplayWrapTypeList.size <= 0) {
            LogUtils.eToFile(TAG, "数据空" + (repertoryBeans ?: "stock null") + (mGiftEngine ?: "engine null") + mDisplayWrapTypeList)
        } else {
            val stockIndex = GiftBoxUtils.getSourceIndex(mDisplayWrapTypeList, "11")
            if (stockIndex >= 0) {
                val stockGiftList = mGiftEngine!!.stockGiftList
                val stockGift = GiftBoxUtils.getRealStockList(repertoryBeans!!, stockGiftList)
                LogUtils.iToFile(TAG, "stockGift" + (stockGift ?: "null"))
                onStockGiftUpdate(stockGift)
                // Assigned after onStockGiftUpdate, so the shell balance and guide id come from
                // the same list that the page shows.
                mDisplayWrapTypeList[stockIndex].typeGiftList = stockGift
                if (mViewPager != null) {
                    if (mViewPager!!.getAdapter() != null) {
                        mViewPager!!.getAdapter()!!.notifyDataSetChanged()
                        // The delay lets the redrawn pages lay out before the animator looks for
                        // the current page's holder.
                        mViewPager!!.postDelayed({ playCheckedAnimator() }, 500)
                    }

                }

            }
        }


    }

    private fun initListener() {
        mAnonymousView?.setOnClickListener {
            // The toggle is flipped first, and updateAnonymousState may switch it straight back
            // off for gifts that do not allow it.
            mAnonymousView!!.isSelected = !mAnonymousView!!.isSelected
            updateAnonymousState()
        }
        // Checks run in order: login, an in-progress multi send, a missing selection. The count is
        // then read, and special gifts and message gifts branch off before a plain send.
        mGiveGiftView?.setOnClickListener  {
            if (!UserInfoUtils.isLogin()) {
                //未登录
                V6RxBus.postEvent(MethodMessageEvent(MethodMessage.LOGOUT_MESSAGE, "未登录"))
                return@setOnClickListener
            }
            if (MultiGiftSecnCheckUtils.checkIsMultiSend()) {
                return@setOnClickListener
            }
            if (mSelectGiftInfo == null) {
                val toastStr = context.resources.getString(R.string.str_gift_empty)
                V6RxBus.postEvent(MethodMessageEvent(MethodMessage.TOAST_MESSAGE, toastStr))
                return@setOnClickListener
            }
            getGiftNumber() // 获取当前输入的礼物数量
            val gift = mSelectGiftInfo!!.gift
            // The gift with id "-1001" goes to sendRed with the chosen count, and the box is
            // hidden.
            if ("-1001" == gift!!.id) {
                sendRed(mGiftNumber.toInt())
                V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
                return@setOnClickListener
            }
            // For gifts whose msgflag is "1", msgnum "0" lets every count reach the balloon and
            // dialog branch. Otherwise msgnum lists counts separated by "|". With "1|10", a count
            // of 10 continues on, while a count of 5 is sent plainly with sendGift(null).
            if (mSelectGiftInfo!!.gift != null && "1" == mSelectGiftInfo!!.gift!!.msgflag) {
                if ("0" != mSelectGiftInfo!!.gift!!.msgnum) {
                    val msgnum = mSelectGiftInfo!!.gift!!.msgnum
                    val arr = if (msgnum.contains("|")) msgnum.split("\\|".toRegex()).toTypedArray() else arrayOf(msgnum)
                    if (!Arrays.asList<String>(*arr).contains(mGiftNumber.toString())) {
                        sendGift(null)
                        return@setOnClickListener
                    }
                }
                // Gifts listed in loveBalloonPids go to the balloon animation. Its
                // BallonGiftSendEvent later triggers sendGift with the entered text.
                val giftBallonIds = RoomBusinessInfoManager.getGiftBallonIds()
                if (giftBallonIds != null) {
                    val loveBalloonPids = giftBallonIds.loveBalloonPids
                    if (loveBalloonPids != null && loveBalloonPids.contains(mSelectGiftInfo!!.gift!!.id)) {
                        showBallonAnimation()
                        return@setOnClickListener
                    }
                }
                // Ids "1519" and "1736" have their own dialogs; every other message gift uses the
                // edit dialog.
                when (mSelectGiftInfo!!.gift!!.id) {
                    "1519" -> showShoutDialog()
                    "1736" -> showFireDialog()
                    else -> showEditDialog()
                }
                return@setOnClickListener
            }
            sendGift(null)
        }
    }

    /**
     * Uses singleClick on the view; a null view registers nothing.
     */
    fun disposeClick(view: View?, consumer: Consumer<in Unit>) {
        view?.singleClick(consumer)
    }

    /**
     * Syncs seat selection and visibility with the current receiver, then re-resolves the target
     * user.
     */
    private fun updateGiftReceiver() {
        if (receiveGiftView != null) {
            showGiftReceiverViewByGift()
            updateFireworksGiftReceiver(userInfoBean)
        }

    }

    /**
     * A null bean only switches which receiver view is visible. A chosen bean also syncs the seat
     * selection. Both paths then resolve the target user.
     */
    protected fun updateReceiverUI(bean: UserInfoBean?) {
        if (bean == null) {
            updateReceiverViewByChangeGift()
        } else {
            showGiftReceiverViewByGift()
        }
        updateFireworksGiftReceiver(bean)
    }

    /**
     * 依据礼物，更新麦序view ui
     */
    private fun showGiftReceiverViewByGift() {
        // When the chosen receiver is in the seat list, every seat is cleared and only the one
        // with the matching id is selected. Otherwise selection comes from updateRadioUserList.
        // The visibility switch always runs last.
        if (receiveGiftView != null) {
            val mRadioUserList = receiveGiftView!!.radioUserList
            if (userInfoBean != null) {
                if (mRadioUserList!!.contains(userInfoBean)) {
                    for (e in mRadioUserList) {
                        e.isSelect = false
                    }
                    if (userInfoBean != null) {
                        for (bean in mRadioUserList) {
                            if (userInfoBean!!.id == bean.id) {
                                bean.isSelect = true
                                break
                            }
                        }
                    }
                } else {
                    updateRadioUserList(mRadioUserList)
                }
            } else {
                updateRadioUserList(mRadioUserList)
            }
            receiveGiftView!!.setSelectUserBean(userInfoBean)
            receiveGiftView!!.notifyDataSetChanged()
        }
        // Runs even when the seat view is absent, so the single-receiver view still gets its
        // visibility.
        updateReceiverViewByChangeGift()

    }

    /**
     * 更新麦序
     *
     * @param mRadioUserList
     */
    private fun updateRadioUserList(mRadioUserList: MutableList<RadioUser>?) {
        // Copies isSelect by id from the room-wide list. For example, if room user 42 is selected,
        // seat 42 becomes selected too. When the room list is empty, only seats labelled "主" are
        // selected, and other seats keep their state.
        val allRadioUsers = RoomBusinessInfoManager.getRadioUserList()
        if (allRadioUsers.size > 0) {
            if (mRadioUserList != null) {
                for (radioUser in mRadioUserList) {
                    for (roomUser in allRadioUsers) {
                        if (radioUser.id == roomUser.id) {
                            radioUser.isSelect =  roomUser.isSelect
                        }
                    }
                }
            }
        } else {
            if (mRadioUserList != null) {
                for (radioUser in mRadioUserList) {               //判断 MicSeat 是否是 “主”
                    if ("主" == radioUser.micSeat) {
                        radioUser.isSelect =  true
                    }
                }
            }
        }
    }

    /**
     * 烟花礼物 选中用户信息展示
     *
     * @param bean
     */
    private fun updateFireworksGiftReceiver(bean: UserInfoBean?) {
        // The target becomes the given bean. Without one, a stashed "change" user is restored once
        // and then cleared. If the target is still empty, the first user of the receiver view is
        // used, or the room user when that view lists nobody.
        if (giftBoxReceiveView == null) {
            return
        }
        if (bean != null) {
            mUserManager.setTargetUserInfo(bean.id, bean.alias)
        } else {
            mUserManager.setTargetUserInfo("", "")
            if (!TextUtils.isEmpty(mUserManager.changeUid)) {
                mUserManager.setTargetUserInfo(mUserManager.changeUid, mUserManager.changeAlias)
                mUserManager.setChangeUserInfo("", "")
            }
        }

        if (TextUtils.isEmpty(mUserManager.getTargetUid())) {
            if (giftBoxReceiveView!!.getShowGiftUserList().size > 0) {
                // The receiver view's list holds UserInfoBean entries here, and a null first entry
                // leaves the target empty.
                val userInfoBean = giftBoxReceiveView!!.getShowGiftUserList()[0] as UserInfoBean?
                if (userInfoBean != null) {
                    mUserManager.setTargetUserInfo(userInfoBean.id, userInfoBean.alias)
                }
            } else {
                mUserManager.setTargetUserInfo(mUserManager.roomUid, mUserManager.roomAlias)
            }
        }
        giftBoxReceiveView?.run {
            this.setTargetViewText(mUserManager.targetAlias)
            if (mSelectGiftInfo != null) {
                // Gift ids "430", "99" and "98" show fixed group labels, and the target is
                // switched to the room user.
                if ("430" == mSelectGiftInfo!!.selectedGiftId) {
                    this.setTargetViewText("主播及房间注册玩家")
                    setFireworksSendUserInfo()
                } else if ("99" == mSelectGiftInfo!!.selectedGiftId) {
                    this.setTargetViewText("房间注册玩家")
                    setFireworksSendUserInfo()
                } else if ("98" == mSelectGiftInfo!!.selectedGiftId) {
                    this.setTargetViewText("主播和房管")
                    setFireworksSendUserInfo()
                }
            }
        }
    }

    /**
     * 设置烟花礼物发送信息
     */
    protected fun setFireworksSendUserInfo() {
        // Saves the current target as the "change" user before switching to the room user. The
        // next non-fireworks update then restores the saved user.
        if (!TextUtils.isEmpty(mUserManager.targetUid)) {
            mUserManager.setChangeUserInfo(mUserManager.targetUid, mUserManager.targetAlias)
        }
        mUserManager.setTargetUserInfo(mUserManager.roomUid, mUserManager.roomAlias)
    }

    /**
     * Exactly one of the two receiver views is visible. isMultiple reads the seat view's
     * visibility to choose the send path.
     */
    private fun updateReceiverViewByChangeGift() {
        if (receiveGiftView != null) {
            receiveGiftView!!.visibility = if (isShowRadioBoxMicView) View.VISIBLE else View.GONE
        }
        if (giftBoxReceiveView != null) {
            giftBoxReceiveView!!.visibility = if (isShowRadioBoxMicView) View.GONE else View.VISIBLE
        }
    }

    /**
     * The seat view shows unless a fireworks gift is selected, or the seat list is empty and no
     * receiver was chosen.
     */
    private val isShowRadioBoxMicView: Boolean
        get() = !isSelectFireworks && !isMicEmptyAndNoSelectUser

    private val isMicEmptyAndNoSelectUser: Boolean
        get() {
            // With no seat view, the list counts as empty.
            var flag = true
            if (receiveGiftView != null) {
                val radioUserList: List<RadioUser>? = receiveGiftView?.radioUserList
                flag = radioUserList == null || radioUserList.isEmpty()
            }
            return flag && userInfoBean == null
        }

    /**
     * 设置当前选择的接收礼物人
     *
     * @param userInfoBean
     */
    fun setGiftReceiver(userInfoBean: UserInfoBean?) {
        // The receiver is stored before the UI update, because updateGiftReceiver and
        // initFollowState both read userInfoBean.
        this.userInfoBean = userInfoBean
        updateReceiverUI(userInfoBean)
        if (receiveGiftView != null) {
            receiveGiftView!!.setSelectUserBean(userInfoBean)
        }
        updateGiftReceiver()
        initFollowState()
    }

    /**
     * True only for selected gift ids "430", "99" and "98", the same ids that get the group labels
     * above.
     */
    protected val isSelectFireworks: Boolean
        get() = mSelectGiftInfo != null && ("430" == mSelectGiftInfo!!.selectedGiftId
                || "99" == mSelectGiftInfo!!.selectedGiftId
                || "98" == mSelectGiftInfo!!.selectedGiftId)

    /**
     * The adapter and click listener are created once; later calls only swap in the current list.
     * The click handler re-reads the list at tap time, so the tapped position indexes the list
     * that is showing.
     */
    private fun initGiftBoxReceiver() {
        //获取新的接受用户列表
        val giftUserList = if (giftBoxReceiveView != null) giftBoxReceiveView!!.getShowGiftUserList() else null
        //adapter初始化或调整
        if (giftUserAdapter == null) {
            giftUserAdapter = ReceiveGIftUserAdapter(giftUserList, context)
            giftListUser?.adapter = giftUserAdapter
            giftListUser?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    LogUtils.e("onItemClickListener", "" + position)
                    val mShowGiftUserList = if (giftBoxReceiveView != null) giftBoxReceiveView!!.getShowGiftUserList() else null
                    if (mShowGiftUserList != null) {
                        val bean = mShowGiftUserList[position]
                        if (bean != null) {
                            updateReceiverUI(bean)
                        }
                        hidGiftListLayout()
                    }

                }
            }
        } else {
            giftUserAdapter!!.setAllList(giftUserList)
            giftUserAdapter!!.notifyDataSetChanged()
        }
    }

    private fun initSubListener() {
        // Tapping the receiver view toggles the user popup and refreshes its list each time it
        // opens.
        giftBoxReceiveView?.run {
            this.setOnClickListener {
                if (giftListUserLayout?.visibility == View.GONE) {
                    //初始化接收人列表
                    initGiftBoxReceiver()
                    popRadio?.visibility = View.VISIBLE
                    giftListUserLayout?.visibility = View.VISIBLE
                    showToUserArrow(true)
                } else {
                    hidGiftListLayout()
                }
            }
        }

        // singleClick is used for both recharge entries.
        disposeClick(rechargeView, Consumer {
            toRecharge()
        })

        /*金额切换处理*/
        disposeClick(exchangeCoin6View, Consumer {
            toRecharge()
        })

        // The count background must exist in the layout; tapping it opens the count popup and
        // turns the arrow up.
        vGiftCountBg!!.setOnClickListener {
            popRadio?.visibility = View.VISIBLE
            recyclerviewLayout?.visibility = View.VISIBLE
            giftCountArrowView?.setBackgroundResource(R.drawable.gift_send_count_choose_arrow_up)
        }
    }

    /**
     * 充值按钮点击事件
     */
    private fun toRecharge() {
        // The box is hidden first, and the recharge request is posted 100 ms later on
        // rechargeView.
        V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
        //延时打开充值中心
        rechargeView?.postDelayed({
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.RECHARGE_MESSAGE, "充值"))
        }, 100)
    }


    /**
     * Closes the receiver popup and its overlay. The count popup's views are left as they are.
     */
    private fun hidGiftListLayout() {
        popRadio?.visibility = View.GONE
        giftListUserLayout?.visibility = View.GONE
        giftBoxReceiveView?.showToUserArrow(false)
    }

    /**
     * A divider shows on every row except the last, and never when there is a single row. With six
     * counts, rows 0 to 4 get one. A click closes the popup and posts RadioBoxSelectNumEvent,
     * which the attachEvent subscriber writes into the count view.
     */
    private fun bindAdapter() {
        val adapter = RecyclerViewAdapter<SendNum>(context)
                .match(SendNum::class, R.layout.item_radio_box_select_num)
                .holderBindListener { holder, pos ->
                    val item = mAdapter!!.getItem(pos) as SendNum
                    holder.getView<View>(R.id.v_send_num_divier).visibility =
                            if (pos != mNumDataList.size - 1 && mNumDataList.size != 1) View.VISIBLE else View.GONE
                    holder.getView<ThinNumView>(R.id.tv_num).setNum(item.num)
                    holder.getView<ImageView>(R.id.iv_star_icon).visibility = if ("1" != item.isStar) View.GONE else View.VISIBLE
                }
                .clickListener { _, pos ->
                    val item = mAdapter!!.getItem(pos) as SendNum
                    popRadio?.setVisibility(View.GONE)
                    recyclerviewLayout?.setVisibility(View.GONE)
                    giftCountArrowView?.setBackgroundResource(R.drawable.gift_send_count_choose_arrow_down)
                    V6RxBus.postEvent(RadioBoxSelectNumEvent(item.num))
                }
        mAdapter = adapter.attach(recyclerView!!) as RecyclerViewAdapter<SendNum>
        mAdapter?.putItems(mNumDataList)
    }

    /**
     * The six defaults are 1, 10, 50, 520, 1314 and 9999. Only the first is built with the extra
     * true argument.
     */
    private fun initNumList() {
        mNumDataList.add(SendNum("1", true))
        mNumDataList.add(SendNum("10"))
        mNumDataList.add(SendNum("50"))
        mNumDataList.add(SendNum("520"))
        mNumDataList.add(SendNum("1314"))
        mNumDataList.add(SendNum("9999"))
    }


    /**
     * Both derived values come from the same stock list. The shell balance is updated before the
     * guide id is picked.
     */
    protected fun onStockGiftUpdate(stockGift: List<Gift>) {
        updateShellFromStock(stockGift) //stockGift 库存不能为空
        guideStoreGiftId = getGuideStoreGiftId(stockGift)
    }

    /**
     * A null or empty list leaves mShell unchanged. Otherwise mShell is the stockNum of the gift
     * with id "1563", or 0 when that gift is not in the list.
     */
    private fun updateShellFromStock(stockGift: List<Gift>?) {
        if (stockGift == null || stockGift.size <= 0) {
            return
        }
        var isSuc: Boolean = false
        for (gift in stockGift) {
            if ("1563" == gift.id) {
                LogUtils.i(TAG, "${gift.id}  num =${gift.stockNum}")
                mShell = gift.stockNum.toLong()
                isSuc = true
                break
            }
        }
        if (!isSuc) {
            mShell = 0
        }
        LogUtils.i(TAG, "$isSuc updateShellFromStock mShell=$mShell")
    }

    /**
     * 获取商城里面的引导id
     *
     * @param stockGift
     */
    protected fun getGuideStoreGiftId(stockGift: List<Gift>): String {
        // Skips gifts with stockNum 0 or isPopH5, then picks the highest price parsed by
        // convertToInt. For prices "10", "300" and "50", the 300 gift is chosen. Collections.max
        // keeps the first of equal maxima. The result is "" when the stock mask is upgraded or
        // nothing qualifies.
        var maxGiftId: String = ""
        val giftsPriceList: MutableList<Gift> = ArrayList()
        if (isStockUpgrade) {
            isStoreGiftGuide = false
            return maxGiftId
        }
        //过滤掉没有库存和需要弹H5的礼物
        for (gift in stockGift) {
            if (gift.stockNum == 0 || gift.isPopH5) {
                continue
            }
            giftsPriceList.add(gift)
        }

        if (giftsPriceList.size == 0) {
            LogUtils.dToFile(TAG, "库存中没有免费的引导礼物")
            isStoreGiftGuide = false
            return maxGiftId
        }
        val maxGift = Collections.max(giftsPriceList, Comparator<Gift> { o1, o2 ->
            compareValues(CharacterUtils.convertToInt(o1.price), CharacterUtils.convertToInt(o2.price))
        })
        maxGiftId = maxGift.id
        isStoreGiftGuide = true
        LogUtils.dToFile("newUserGuide", "getGuideStoreGiftId--maxTitle: " + maxGift.title +
                " ,maxGiftId: " + maxGift.id + " ,maxGiftPrice: " + maxGift.price + " ,isPoseH5: " + maxGift.isPopH5)
        return maxGiftId
    }

    /**
     * 获取礼物分类列表
     *
     * @param rType rType
     * @return List<WrapGiftType>列表
     */
    fun getDisplayWrapTypeList(rType: String): MutableList<WrapGiftType>? {
        // With no engine this returns null, and the hot guide id becomes "". Every call recomputes
        // guideHotGiftId from the list it returns.
        val wrapTypeList = if (mGiftEngine != null) mGiftEngine!!.getRadioGiftList(rType, ArrayList()) else null
        guideHotGiftId = getGuideHotGiftId(wrapTypeList)
        return wrapTypeList
    }

    /**
     * Returns the first gift of the first category whose tag is "15". Null input, an empty list or
     * no match gives "".
     */
    protected fun getGuideHotGiftId(types: List<WrapGiftType>?): String {
        var hotGiftId: String? = null
        if (types != null && types.isNotEmpty()) {
            for (type in types) {
                val giftList = type.typeGiftList
                if (TextUtils.equals("15", type.tag) && giftList != null && giftList.isNotEmpty()) {
                    hotGiftId = giftList[0].id
                    LogUtils.d("newUserGuide", "Tag: " + type.tag + " ,TagName: " + type.tagName +
                            " ,giftTitle: " + giftList[0].title)
                    break
                }
            }
        }
        if (hotGiftId == null) {
            hotGiftId = ""
        }
        LogUtils.d("newUserGuide", "guideHotGiftId: $hotGiftId")
        return hotGiftId
    }

    /**
     * 加载viewpager
     */
    private fun loadViewPager() {
        // Rebuilds the adapter, animator and tab strip every time it succeeds. bind removes the
        // previous page callback, so callbacks do not pile up. An empty category list leaves the
        // old pages in place.
        if (!mDisplayWrapTypeList.isNullOrEmpty() && mViewPager != null) {
            animatorUtils = GiftBoxAnimatorUtils()
            mPageAdapter = GiftBoxPageAdapter2(context, mDisplayWrapTypeList)
            mPageAdapter?.animatorUtils = animatorUtils
            mPageAdapter?.setHasStableIds(true)
            mPageAdapter?.wantGift = wantGift
            mViewPager!!.adapter = mPageAdapter
            initGuideGiftViewListener()
            // One page is kept off screen on each side, and the internal RecyclerView caches up to
            // 7 detached page views.
            mViewPager!!.offscreenPageLimit = 1
            val recyclerView: RecyclerView? = mViewPager!!.getChildAt(0) as RecyclerView
            recyclerView?.setItemViewCacheSize(7)
            commonNavigator = CommonNavigator(context)
            // With a scroll pivot of 0.9, the selected tab is scrolled toward the right side of
            // the strip.
            commonNavigator?.scrollPivotX = 0.9F
            val adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return mDisplayWrapTypeList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = ColorTransitionPagerTitleView(context)
                    titleView.text = mDisplayWrapTypeList[index].tagName
                    titleView.normalColor = Color.parseColor("#808080")
                    titleView.selectedColor = Color.parseColor("#FF3333")
                    // Tapping a tab jumps without animation, and the page callback then handles
                    // the change as usual.
                    titleView.setOnClickListener { mViewPager?.setCurrentItem(index, false) }
                    return titleView
                }

                // No indicator is drawn; the selected tab is marked only by its title color.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }
            }
            commonNavigator?.adapter = adapter
            commonNavigator?.isAdjustMode = false
            mPagerIndicator!!.navigator = commonNavigator
            bind(mPagerIndicator, mViewPager)
        } else {
            LogUtils.e(TAG, ContextHolder.getContext().getString(R.string.load_gift_error))
        }


    }

    /**
     * Builds a fresh selection from tempGift, with the description popup turned on. Nothing
     * happens until findGuideGiftView has matched a gift.
     */
    private fun performCheckedGIft() {
        if (tempGift == null) {
            return
        }
        LogUtils.e(TAG, "performCheckedGIft")
        mSelectGiftInfo = SelectGiftInfo()
        mSelectGiftInfo?.selectedGiftId = tempGift?.id
        mSelectGiftInfo?.gift = tempGift
        mSelectGiftInfo?.isShowPopDes = true
        updateGiftSelectState()
    }

    /**
     * 将MagicIndicator和ViewPager进行绑定
     */
    private fun bind(pagerIndicator: MagicIndicator?, viewPager: ViewPager2?) {
        viewPager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // The callback of an earlier bind is replaced, so each page change is handled once.
        mPageChangeCallback?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                pagerIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtils.e(TAG, "onPageSelected position $position")
                pagerIndicator?.onPageSelected(position)
                // The tab tag is checked first, so the balance icon matches the new page before
                // the gift is selected.
                onSelectType(mDisplayWrapTypeList[position].tag)

                // Only the last page uses the stock-upgrade flag for the bottom bar. Every other
                // page always shows it.
                if (position == mPageAdapter!!.itemCount - 1) {
                    mStoreView?.let {
                        it.setTextColor(Color.parseColor("#FF3333"))
                        updateBottomSendView(isStockUpgrade)
                    }
                } else {
                    mStoreView?.apply {
                        setTextColor(Color.parseColor("#808080"))
                        updateBottomSendView(false)

                    }
                }
                // Applies a pending gift if it belongs to this page.
                this@GiftBoxView.selectGift(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                pagerIndicator?.onPageScrollStateChanged(state)
                if (animatorUtils != null) {
                    // The highlight animation is paused while pages scroll and is resumed and
                    // replayed once scrolling settles.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        animatorUtils!!.resume()
                        playCheckedAnimator()
                    } else {
                        animatorUtils!!.pause()
                    }
                }
            }
        }
        viewPager?.registerOnPageChangeCallback(mPageChangeCallback!!)
    }

    /**
     * The animation runs only when the checked gift's category is the current page. The page's
     * holder is looked up in the pager's internal RecyclerView at the current position, and the
     * animation runs on that holder's inner gift list. With no checked gift, any running animation
     * is stopped.
     */
    internal fun playCheckedAnimator() {

        if (MultiGiftSecnCheckUtils.checkedGift == null) {
            if (animatorUtils != null) {
                animatorUtils!!.stopAnimation()
            }
            return
        }
        if (mViewPager != null) {
            if (mViewPager!!.getChildAt(0) is RecyclerView) {
                if (mViewPager!!.currentItem == MultiGiftSecnCheckUtils.checkedGift!!.typePos) {
                    val recyclerView: RecyclerView? = mViewPager!!.getChildAt(0) as RecyclerView
                    if (recyclerView!!.findViewHolderForAdapterPosition(mViewPager!!.currentItem) is GiftBoxPageAdapter2.GiftViewHolder) {
                        val giftViewHolder = recyclerView.findViewHolderForAdapterPosition(mViewPager!!.currentItem) as GiftBoxPageAdapter2.GiftViewHolder?
                        val mRecycleView = giftViewHolder?.mRecycleView
                        if (mRecycleView != null) {
                            animatorUtils!!.startAnimation(mRecycleView, mViewPager!!.currentItem)

                        }
                    }
                }
            }

        }
    }


    /**
     * 选择礼物
     *
     * @param typePos
     */
    private fun selectGift(typePos: Int) {
        // Acts only when typePos matches the pending gift and the box is showing. A copy is passed
        // to the adapter. The scroll runs after 500 ms and the highlight after 1000 ms, once the
        // redrawn page exists. wantGift is then cleared, so later page changes do not select it
        // again.
        LogUtils.e(TAG, "selectGift -->position $typePos")
        if (mViewPager != null) {
            wantGift?.let {
                if (typePos == it.typePos && isShowing) {
                    LogUtils.e(TAG, "selectGift -->wantgift is not null $typePos")
                    val wg = WantGift(it.giftId, it.typePos, it.giftPos, it.cid)
                    wg.coordinate = it.coordinate
                    mPageAdapter!!.selectGift(wg) //选中礼物
                    mPageAdapter!!.notifyDataSetChanged()
                    performCheckedGIft()
                    mViewPager!!.postDelayed({ mPageAdapter!!.scrollSelectGift() }, 500)
                    mViewPager!!.postDelayed({ playCheckedAnimator() }, 1000)
                    wantGift = null
                }
            }
        }
    }

    /**
     * Any tag other than "17" switches the balance back to coins.
     */
    protected fun onSelectType(tag: String?) {
        inShellType = "17" == tag
        updateCoinUI()
    }

    /**
     * 更新底部金币、贝壳余额显示
     */
    protected fun updateCoinUI() {
        // The balance goes through df, so 1234567 coins display as "1,234,567"; in shell mode
        // mShell is formatted the same way.
        LogUtils.d(TAG, "${getLoadCoin()} coin shell: ${getShell()}")
        if (inShellType) {
            currencyTypeIcon?.setImageResource(R.drawable.common_currency_shell)
            rechargeBalanceView?.text = String.format("%1\$s", df.format(getShell()))
        } else {
            currencyTypeIcon?.setImageResource(R.drawable.common_currency6)
            rechargeBalanceView?.text = String.format("%1\$s", df.format(getLoadCoin()))
        }
    }

    fun getLoadCoin(): Long? {
        return UserInfoUtils.getLoginUserCoin6()
    }

    /**
     * 初始化引导礼物view监听
     */
    private fun initGuideGiftViewListener() {
        // Shows the bank tip when the guide targets the store, and the hot tip otherwise. Nothing
        // is shown before newUserGuide is set.
        if (mPageAdapter != null) {
            mPageAdapter!!.onGuideGiftViewListener = object : GiftBoxPageAdapter2.OnGuideGiftViewListener {
                override fun updateGuideGiftViewPos(anchor: View) {
                    val guide = newUserGuide
                    if (guide != null) {
                        val tips: String? = if (isStoreGiftGuide) guide.bank else guide.hot
                        showTipsPop(anchor, tips)
                        LogUtils.dToFile("newUserGuide", "newUserGuide: $newUserGuide ,isStoreGiftGuide==>$isStoreGiftGuide")
                    }
                }
            }
        }
    }

    /**
     * 引导显示
     *
     * @param anchorView
     */
    private fun showTipsPop(anchorView: View, tip: String?) {
        // An empty tip shows nothing. The popup is created on first use and then reused, and
        // tapping it dismisses it.
        if (TextUtils.isEmpty(tip)) {
            return
        }
        if (mPopupWindow == null) {
            mPopupWindow = GuideTipsPopupWindow(context)
        }
        mPopupWindow?.tips(tip!!)?.onClick(View.OnClickListener { mPopupWindow?.dismiss() })?.show(anchorView)
    }

    /**
     * -------通用控制-------
     * 隐藏底部层级发送区
     */
    internal fun updateBottomSendView(isHide: Boolean) {
        // INVISIBLE keeps the bottom bar's space in the layout. Visibility is written only when it
        // changes.
        val visibility = if (isHide) View.INVISIBLE else View.VISIBLE
        if (bottomSendGiftView != null && bottomSendGiftView!!.visibility != visibility) {
            bottomSendGiftView!!.visibility = visibility
        }
        if (giftReceiveRL != null && giftReceiveRL!!.visibility != visibility) {
            giftReceiveRL!!.visibility = visibility
        }
    }

    private fun updateAnonymousState() {
        // Anonymous sending is switched off as soon as gift "463" or "5037" is selected.
        if (mSelectGiftInfo != null && mAnonymousView!!.isSelected) {
            if ("463" == mSelectGiftInfo!!.gift!!.id || "5037" == mSelectGiftInfo!!.gift!!.id) {
                mAnonymousView!!.isSelected = false
            }
        }
    }

    /**
     * 发送礼物
     *
     * @param sendText
     */
    protected fun sendGift(sendText: String?) {
        // The send path follows the seat view's visibility. A single send hides the box at once.
        // The multiple path hides it only when at least one receiver was found.
        if (mUserManager == null) {
            return
        }
        if (isMultiple()) {
            sendGiftToMultiple(sendText)
        } else {
            sendGiftToSingle(sendText)
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
        }
    }

    /**
     * 发送礼物给单个人
     *
     * @param sendText
     */
    protected fun sendGiftToSingle(sendText: String?) {
        // Sends one command to mUserManager's target uid with the anonymous flag. The response and
        // any error are only logged.
        val bean = SendGiftBean()
        bean.tid = mUserManager.getTargetUid()
        fillSendGiftBean(bean, sendText, getStockGiftTag())

        TcpPipeBus.getInstance().sendTcpCmd(
                MultiSendGiftConverter(mAnonymousView!!.isSelected, bean, false))
                .doOnDispose(object : Action {
                    override fun run() {
                        LogUtils.d(TAG, "doOnDispose")
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<TcpResponse> {
                    override fun accept(response: TcpResponse) {
                        LogUtils.d(TAG, "response$response")
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        LogUtils.d(TAG, "throwable -- " + throwable.message)
                    }
                })
    }

    /**
     * Requires the seat view; the multiple path is used exactly while that view is visible.
     */
    fun isMultiple(): Boolean {
        return receiveGiftView!!.visibility == View.VISIBLE
    }

    /**
     * 分发给多人
     *
     * @param sendText
     */
    private fun sendGiftToMultiple(sendText: String?) {
        // Collects every checked seat. If none is checked, it falls back to the seat view's
        // selected user. With no receiver at all, it posts a toast and the box stays open.
        val stockTag = getStockGiftTag()
        val sendBeanList: MutableList<SendGiftBean> = ArrayList()
        if (receiveGiftView != null) {
            if (receiveGiftView!!.radioUserList != null) {
                for (receiver in receiveGiftView!!.radioUserList!!) {
                    if (receiver.isSelect) {
                        val bean = SendGiftBean()
                        bean.tid = receiver.id
                        fillSendGiftBean(bean, sendText, stockTag)
                        sendBeanList.add(bean)
                    }
                }
            }
        }
        if (sendBeanList.size == 0) {
            val selectedBean = receiveGiftView!!.selectedUserBean //没有勾选的人时，发送给当前选中的人
            if (selectedBean != null) {
                val bean = SendGiftBean()
                bean.tid = selectedBean.id
                fillSendGiftBean(bean, sendText, stockTag)
                sendBeanList.add(bean)
            }
        }
        if (sendBeanList.size > 0) {
            sendGiftToMultiPeopleInVideoLove(sendBeanList, mAnonymousView!!.isSelected, false, receiveGiftView?.isCheckBoxChecked ?: false)
            receiveGiftView?.let {
                V6RxBus.postEvent(GiftMaiXuStateEvent(it.isCheckBoxChecked))
            }
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
        } else {
            val toastStr = "您还没有选择收礼人"
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.TOAST_MESSAGE, toastStr))
        }
    }
    /**
     * 分发给多人的礼物
     *
     * @param giftList
     * @param isAnonymous
     */
    fun sendGiftToMultiPeopleInVideoLove(giftList: List<SendGiftBean>, isAnonymous: Boolean, isNewTemplate: Boolean, isCheckBoxChecked: Boolean) {
        // A new batch cancels any unfinished one. intervalRange emits indexes 0 to n-1, the first
        // at once and then every 500 ms, so three receivers are sent at 0, 500 and 1000 ms. All
        // sends share one orderId, and isMultiplePeople is true only for more than one receiver.
        if (mSendGiftToMultiPeopleDisposable != null) {
            mSendGiftToMultiPeopleDisposable!!.dispose()
        }
        val isMultiplePeople = giftList.size > 1
        // Millisecond timestamp shared by every send in this batch as its operId.
        val orderId = System.currentTimeMillis().toString()
        mSendGiftToMultiPeopleDisposable = Flowable
                .intervalRange(0, giftList.size.toLong(), 0L, 500L, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .subscribe(MultiSendGiftConsumer(this, giftList, isMultiplePeople, isAnonymous, isNewTemplate, isCheckBoxChecked, orderId))
    }

    /**
     * Returns 1 when the selected gift's cid is "11", otherwise 0.
     */
    protected fun getStockGiftTag(): Int {
        if (mSelectGiftInfo != null && mSelectGiftInfo!!.gift != null && "11" == mSelectGiftInfo!!.gift!!.cid) {
            return 1
        }
        return 0
    }

    /**
     * 填充SendGiftBean对象
     *
     * @param bean
     * @param sendText
     * @param stockTag
     */
    protected fun fillSendGiftBean(bean: SendGiftBean, sendText: String?, stockTag: Int) {
        // Shared by both send paths. It takes the room uid, the selected gift and mGiftNumber
        // converted to Int. Gift "599" puts the text in enounce instead of text, and cid "17"
        // gifts get the "shell" extra.
        LogUtils.e("fillSendGiftBean",mUserManager.roomUid)
        val gift = mSelectGiftInfo!!.gift
        bean.rid = mUserManager.roomUid
        bean.giftId = gift!!.id
        bean.num = mGiftNumber.toInt()
        if ("599" == gift.id) {
            bean.enounce = sendText
        } else {
            bean.text = sendText
        }
        bean.stockTag = stockTag //0:普通礼物 1:库存礼物
        if ("17" == gift.cid) {
            bean.setExtra("shell")
        }
    }

    /**
     * Reads the stock count of the first gift in the last category, or 0 when there are no
     * categories or gifts.
     */
    protected fun getRedPacketNum(): Int {
        var redPackNum = 0
        if (mDisplayWrapTypeList.size != 0) {
            val packetGifts = mDisplayWrapTypeList[mDisplayWrapTypeList.size - 1].typeGiftList
            if (packetGifts != null && packetGifts.size > 0) {
                redPackNum = packetGifts[0].stockNum
            }
        }
        return redPackNum
    }

    /**
     * 获取礼物购买数量
     */
    protected fun getGiftNumber() {
        // Only digit strings are accepted. "520" sets 520, while "5a" or an empty string keeps the
        // previous mGiftNumber.
        if (sendGiftCountView == null) {
            return
        }
        val giftNum = sendGiftCountView!!.giftNum
        if (!TextUtils.isEmpty(giftNum) && giftNum.matches("[0-9]*".toRegex())) {
            mGiftNumber = SafeNumberSwitchUtils.switchLongValue(giftNum)
        }
    }

    /**
     * checkedGift is cleared, so a reopened box starts with no highlight animation. The
     * subscriptions come back on the next show().
     */
    fun onDismiss() {
        isShowing = false
        MultiGiftSecnCheckUtils.checkedGift = null
        LogUtils.e(TAG, "onDestory -- MultiGiftSecnCheckUtils.checkedGift is null =${MultiGiftSecnCheckUtils.checkedGift == null}")
        detachEvent()
    }

    private fun detachEvent() {
        // Removes every V6RxBus subscription registered under TAG along with the EventManager
        // observer and the discount socket subscription; show attaches them again.
        EventManager.getDefault().detach(mGiftSelectObserver, GiftBoxSelectEvent::class.java)
        mGiftSelectObserver = null
        V6RxBus.clearObservableByHolderId(TAG)
        mDiscountPropDisposable?.dispose()
    }

    /**
     * A null list is ignored. Otherwise the list is stored and merged into the stock category at
     * once.
     */
    fun updateStockGift(repertoryBeans: ArrayList<RepertoryBean>?) {
        LogUtils.iToFile(TAG, "updateStockGift升级库存宝箱数据：$repertoryBeans")
        if (repertoryBeans != null) {
            setRepertory(repertoryBeans)
            updateStockGift()
        }

    }

    /**
     * Only stores the list; updateStockGift performs the merge.
     */
    fun setRepertory(repertoryBeans: ArrayList<RepertoryBean>) {
        LogUtils.iToFile(TAG, "setRepertory设置库存宝箱数据：$repertoryBeans")
        this.repertoryBeans = repertoryBeans
    }

    private fun isNavigationBarShown(): Boolean {
        return true
    }

    private fun showEditDialog() {
    }

    private fun showFireDialog() {
    }

    private fun showShoutDialog() {
    }

    protected fun sendGiftByH5() {
    }

    protected fun sendRed(wantSendNum: Int) {
    }

    protected fun showBallonAnimation() {
    }

}
