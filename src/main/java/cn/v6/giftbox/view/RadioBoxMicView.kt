/*
 * Shows the users on the mic as a row of round avatars next to an "all" toggle, so that gift
 * recipients can be picked one by one or all at once. In collapsed mode the avatars are stacked
 * 4dp apart, and a spread tip plus a panel for the chosen user sit beside them. In spread mode the
 * avatars are laid out at full spacing with their mic seat labels shown. notifyDataSetChanged
 * rebuilds every child from mRadioUserList, the isSelect flag on each user, mIsSpread and
 * selectedUserBean. Every selection change is pushed to RoomBusinessInfoManager, and the follow
 * and profile taps are posted as bus events.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.v6.giftbox.R
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.giftbox.event.RadioFollowEvent
import cn.v6.giftbox.event.ShowUserDialogEvent
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.RadioUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.bean.UserInfoUoption
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.UserInfoUtils
import com.common.base.image.V6ImageView
import com.common.bus.V6RxBus
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams

class RadioBoxMicView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mAllBtn: TextView? = null
    /**
     * Inflated only while collapsed. The click handlers hide it right away, before the animation
     * or rebuild finishes.
     */
    private var mUserInfoView: View? = null
    private var spreadTipView: View? = null

    private var mIsSelectAll = false
    /**
     * False means the avatars are stacked and the selected-user panel is shown. True means the
     * avatars are spread out and the panel is absent.
     */
    private var mIsSpread = false
    /**
     * A copy built from a UserInfoBean, not an entry of mRadioUserList. It is cleared by an avatar
     * tap, by the all button and by the spread tip.
     */
    var selectedUserBean: RadioUser? = null
    /**
     * Starts as true, so the follow button stays hidden until a caller reports that the selected
     * user is not followed.
     */
    private var mIsSelectedUserFollowed = true

    /**
     * 麦上用户
     */
    private val mRadioUserList = arrayListOf<RadioUser>()
    /**
     * 麦上用户头像控件列表
     */
    private val mUserPicViewList = arrayListOf<View>()

    /**
     * 头像间隔
     */
    private val mIntervalSpread = DensityUtil.dip2px(37f)

    /**
     * Exposes the backing list itself. Changes made by callers show up only on the next
     * notifyDataSetChanged.
     */
    val radioUserList: MutableList<RadioUser> get() = mRadioUserList

    fun setSelectedUserFollow(isFollow: Boolean) {
        mIsSelectedUserFollowed = isFollow
        notifyDataSetChanged()
    }

    /**
     * 选中指定用户并收起头像；传入 null 时为展开状态
     */
    fun setSelectUserBean(bean: UserInfoBean?) {
        // Marks only the entry whose id matches as selected and clears every other entry. If no
        // entry matches, the seat stays "". This method does not rebuild the views, so callers
        // must call notifyDataSetChanged afterwards.
        if (bean != null) {
            var micSeat: String? = ""
            for (user in mRadioUserList) {
                if (user?.id == bean.id) {
                    micSeat = user?.micSeat
                    user?.isSelect = true
                } else {
                    user?.isSelect = false
                }
            }
            val radioUser = convertUserBeanToRadioUser(bean, micSeat)
            selectedUserBean = radioUser
            updateRadioUserList()
        }
        // Set even when bean is null. In that case the selection flags and selectedUserBean are
        // left unchanged, and only the mode switches to spread.
        mIsSpread = bean == null
    }

    private fun convertUserBeanToRadioUser(userBean: UserInfoBean, seat: String?): RadioUser {
        val radioUser = RadioUser()
        radioUser.id = userBean.id
        val uOption = UserInfoUoption()
        uOption.picuser = userBean.uoption?.picuser
        radioUser.uoption = uOption
        radioUser.alias = userBean.alias
        radioUser.micSeat = seat
        return radioUser
    }

    private val scrollViewLPInitializer: RelativeLayout.LayoutParams
        get() {
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.addRule(ALIGN_PARENT_RIGHT)
            return lp
        }

    private val mScrollViewLP by lazy {
        scrollViewLPInitializer
    }

    /**
     * Rebuilds in a fixed order: the all button, then the avatar strip, then (only when collapsed)
     * the spread tip and the selected-user panel. It ends with a recount of the all-selected
     * state, which overrides any state set through setChecked.
     */
    fun notifyDataSetChanged() {
        removeAllViews()
        //需要记录原先全选框的状态
        mIsSelectAll = mAllBtn?.isSelected ?: false

        if (!mIsSpread) {
            mUserInfoView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_radio_giftbox_selected_user, null)
        }

        gravity = Gravity.TOP
        addAllMicButtonView()
        addAllMicUsersView()

        if (!mIsSpread) {
            mUserInfoView?.apply {
                // Places the tip and panel just past the collapsed stack. For example, at density
                // 2 with 3 users this gives 130 + 3 × 8 = 154px.
                val leftMargin = DensityUtil.dip2px(65f) + mRadioUserList.size * DensityUtil.dip2px(4f)
                if (mRadioUserList.size > 0) {
                    addSpreadView(leftMargin)
                }
                addSelectedUserInfoView(leftMargin)
            }
        }
        checkIsAllSelect()
    }

    private fun addAllMicButtonView() {
        val allMicView = LayoutInflater.from(context).inflate(R.layout.layout_all_mic_textview, null)
        mAllBtn = allMicView.findViewById(R.id.tv_all_mic)
        mAllBtn?.isSelected = mIsSelectAll
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.leftMargin = DensityUtil.dip2px(10f)
        addView(allMicView, lp)
        // Hides the panel at once, so it does not linger during the spread animation started by
        // onClickAllBtn.
        mAllBtn!!.setOnClickListener {
            mUserInfoView?.visibility = View.GONE
            onClickAllBtn()
        }
    }

    /**
     * 头像按 mIntervalSpread 间距排列，收起时相邻头像只错开 4dp
     */
    private fun addAllMicUsersView() {
        mUserPicViewList.clear()
        val hsv = HorizontalScrollView(context)
        hsv.isHorizontalScrollBarEnabled = false //Remove the scroll bar
        val rl = RelativeLayout(context)
        for ((index, bean) in mRadioUserList.withIndex()) {
            val userPicView = LayoutInflater.from(context).inflate(R.layout.item_radio_mic, null)
            val headIv = userPicView.findViewById<V6ImageView>(R.id.iv_head_icon)
            val tVMicValue = userPicView.findViewById<TextView>(R.id.tv_mic_value)
            headIv.setImageURI(bean?.uoption?.picuser)
            mUserPicViewList.add(userPicView)
            val mgLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With a 37dp interval at density 2 (74px), the third avatar (index 2) gets a left
            // margin of 148px.
            mgLp.leftMargin = mIntervalSpread * index
            rl.addView(userPicView, mgLp)
            if (mIsSpread) {
                userPicView.x = 0f
                tVMicValue.visibility = View.VISIBLE
            } else {
                // Before layout the view's left is 0, so this sets translationX. For index 2 at
                // density 2 that is -(74 − 8) × 2 = -132px. After layout the avatar lands at 148 −
                // 132 = 16px, which is 4dp per index.
                userPicView.x = ((-(mIntervalSpread - (DensityUtil.dip2px(4f)))) * index).toFloat()
                tVMicValue.visibility = View.GONE
            }

            // When the seat is empty, the text from the item layout is kept.
            if (!TextUtils.isEmpty(bean!!.micSeat)) {
                tVMicValue.text = bean.micSeat
            }

            //每个头像使用各自的 roundingParams，点击时据此更新边框
            val roundingParams = RoundingParams()
            roundingParams.roundAsCircle = true
            if (bean.isSelect) {//若被选中，显示选中边框并选中麦序
                roundingParams.setBorder(Color.parseColor("#ffeb555c"), DensityUtil.dip2px(1f).toFloat())
                tVMicValue.isSelected = true
            } else {
                roundingParams.setBorder(Color.parseColor("#ff71d5"), DensityUtil.dip2px(0f).toFloat())
                tVMicValue.isSelected = false
            }
            val hierarchy = GenericDraweeHierarchyBuilder(ContextHolder.getContext().resources).build()
            hierarchy.setPlaceholderImage(R.drawable.radio_portrait_default)
            hierarchy.roundingParams = roundingParams
            headIv.hierarchy = hierarchy

            // The tap changes only this user's flag, then builds a fresh hierarchy from the same,
            // now mutated, roundingParams and reloads the image. This updates the border without a
            // full rebuild.
            userPicView.setOnClickListener {
                selectedUserBean = null
                bean.isSelect = !bean.isSelect
                if (bean.isSelect) {//若被选中，显示选中边框并选中麦序
                    roundingParams.setBorder(Color.parseColor("#ffeb555c"), DensityUtil.dip2px(1f).toFloat())
                    tVMicValue.isSelected = true
                } else {
                    roundingParams.setBorder(Color.parseColor("#ff71d5"), DensityUtil.dip2px(0f).toFloat())
                    tVMicValue.isSelected = false
                }
                checkIsAllSelect()
                val newHierarchy = GenericDraweeHierarchyBuilder(ContextHolder.getContext().resources).build()
                newHierarchy.setPlaceholderImage(R.drawable.radio_portrait_default)
                newHierarchy.roundingParams = roundingParams
                headIv.hierarchy = newHierarchy
                headIv.setImageURI(bean.uoption?.picuser)
                updateRadioUserList()
            }
        }
        hsv.addView(rl)
        mScrollViewLP.leftMargin = DensityUtil.dip2px(65f)
        addView(hsv, mScrollViewLP)
    }

    /**
     * 检查是否全选
     */
    private fun checkIsAllSelect() {
        // An empty list never counts as all selected, so the all button stays off when nobody is
        // on the mic.
        val isAllSelect = !(mRadioUserList.isEmpty()) && mRadioUserList.all { user ->
            user?.isSelect ?: false
        }
        updateRadioUserList()
        mIsSelectAll = isAllSelect
        mAllBtn?.isSelected = isAllSelect
    }

    /**
     * 展开点击区域
     */
    private fun addSpreadView(leftMargin: Int) {
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        spreadTipView = LayoutInflater.from(context).inflate(R.layout.layout_spreadview, null)
        lp.leftMargin = leftMargin
        addView(spreadTipView, lp)
        spreadTipView!!.setOnClickListener {
            mUserInfoView?.visibility = View.GONE
            selectedUserBean = null
            spreadView()
        }
    }

    private fun addSelectedUserInfoView(leftMargin: Int) {
        // The panel fills the space from leftMargin up to 54dp short of the screen's right edge,
        // and it is also aligned to the parent's right.
        val width = DensityUtil.getScreenWidth() - (leftMargin + DensityUtil.dip2px(54f))
        val lp = LayoutParams(width, LayoutParams.WRAP_CONTENT)
        lp.addRule(ALIGN_PARENT_RIGHT)
        lp.rightMargin = DensityUtil.dip2px(12f)
        mUserInfoView!!.apply {
            val headIv = findViewById<V6ImageView>(R.id.iv_selected_user_head)
            // Always draws the selected border, whatever the user's isSelect flag is.
            selectUser(headIv)
            headIv.setImageURI(selectedUserBean?.uoption?.picuser)

            val tVMicValue = findViewById<TextView>(R.id.tv_selected_user_mic_value)
            // The seat label is shown only for a selected user with a non-empty seat. Otherwise it
            // is hidden.
            if (selectedUserBean != null && !TextUtils.isEmpty(selectedUserBean!!.micSeat)) {
                tVMicValue.isSelected = true
                tVMicValue.text = selectedUserBean?.micSeat
                tVMicValue.visibility = View.VISIBLE
            } else {
                tVMicValue.visibility = View.GONE
            }

            val tVSelectedUserName = findViewById<TextView>(R.id.tv_selected_username)
            tVSelectedUserName.text = selectedUserBean?.alias

            val followUser = findViewById<TextView>(R.id.tv_follow_selected_user)
            // With no selected user (cleared by a head click) there is no one to follow.
            val sameSeat = selectedUserBean?.id?.let { it == UserInfoUtils.getLoginUID() }
            // sameSeat is non-null only when there is a selected user with an id, and it is true
            // when that user is the logged-in one. So the button shows only for another,
            // unfollowed user.
            followUser.visibility = if (mIsSelectedUserFollowed || sameSeat != false) View.GONE else View.VISIBLE
            followUser.setOnClickListener {
                val id = selectedUserBean?.id

                id?.let {
                    //点击关注
                    V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
                    V6RxBus.postEvent(RadioFollowEvent(it))
                }
            }


            val tVUserInfo = findViewById<TextView>(R.id.tv_selected_user_info)
            tVUserInfo.setOnClickListener {
                val id = selectedUserBean?.id

                id?.let {
                    //点击用户信息
                    V6RxBus.postEvent(MethodMessageEvent(MethodMessage.HIDE_GIFT_BOX, "关闭宝箱"))
                    V6RxBus.postEvent(ShowUserDialogEvent(false, it))
                }
            }
        }
        addView(mUserInfoView, lp)
    }

    /**
     * 点击全部后触发的事件
     */
    private fun onClickAllBtn() {
        // Toggles the stored state rather than reading the button, then applies the result to
        // every user on the mic.
        mIsSelectAll = !mIsSelectAll
        val isSelected = mIsSelectAll
        mAllBtn?.isSelected = isSelected
        if (mIsSelectAll) {
            for (user in mRadioUserList) {//选中所有user
                user?.isSelect = true
            }
        } else {
            for (user in mRadioUserList) {//不选中所有user
                user?.isSelect = false
            }
        }
        updateRadioUserList()
        selectedUserBean = null
        // The collapsed path rebuilds later, through spreadView's delayed call. The spread path
        // rebuilds at once.
        if (!mIsSpread) {//若未展开，点击全部后展开
            mUserInfoView?.visibility = View.GONE
            spreadView()
        } else {
            notifyDataSetChanged()
        }
    }


    /**
     * 更新数据，同步到 RoomBusinessInfoManager
     */
    private fun updateRadioUserList() {
        // An empty list is never pushed, so the manager keeps whatever list it was last given.
        if (mRadioUserList.size > 0) {
            RoomBusinessInfoManager.setRadioUserList(mRadioUserList)
        }
    }


    /**
     * 选中用户添加边框
     */
    private fun selectUser(headView: V6ImageView) {
        val roundingParams = RoundingParams()
        roundingParams.roundAsCircle = true
        roundingParams.setBorder(Color.parseColor("#ffeb555c"), DensityUtil.dip2px(1f).toFloat())
        val hierarchy = GenericDraweeHierarchyBuilder(ContextHolder.getContext().resources).build()
        hierarchy.setPlaceholderImage(R.drawable.radio_portrait_default)
        hierarchy.roundingParams = roundingParams
        headView.hierarchy = hierarchy
    }

    /**
     * Does nothing unless the view is collapsed and has avatars, so repeated taps during the
     * animation are ignored.
     */
    private fun spreadView() {
        if (!mIsSpread && mUserPicViewList.size > 0) {
            // Slides the tip out to the screen's right edge while the avatars move apart.
            spreadTipView!!.animate().x(DensityUtil.getScreenWidth().toFloat()).setDuration(200).start()
            var i = 0
            for (view in mUserPicViewList) {
                // Animating x to interval × i after layout brings translationX back to 0, which
                // leaves each avatar at its own leftMargin.
                view.animate()
                        ?.x((mIntervalSpread * i).toFloat())
                        ?.setDuration(200)
                        ?.start()
                i++
            }
            // Set before the delayed call, so the rebuild after the 200ms animation builds the
            // spread layout.
            mIsSpread = true
            postDelayed({
                notifyDataSetChanged()
            }, 200)
        }

    }

    val isCheckBoxChecked: Boolean
        get() = mAllBtn?.isSelected ?: false

    /**
     * Changes only the button's look, not the users' flags. The next rebuild or avatar tap
     * recomputes the state from those flags.
     */
    fun setChecked(isChecked: Boolean) {
        mAllBtn?.isSelected = isChecked
    }

}
