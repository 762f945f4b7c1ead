/*
 * Lays out a white 13sp "送给：" label and an arrow in a row, and keeps its own copy of the users the
 * receiver list offers. setNewData replaces that copy and getShowGiftUserList returns it.
 * setTargetViewText writes the chosen alias, and showToUserArrow flips the arrow. The view opens
 * no list itself, so callers keep the arrow in step with the list.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.v6.giftbox.R
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.utils.DensityUtil

/** "送给" and the receiver, with an arrow that points up while the receiver list is open. */
class GiftBoxReceiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val mShowGiftUserList = ArrayList<UserInfoBean>()
    private val targetView = TextView(context)
    private val arrowView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        targetView.setTextColor(Color.WHITE)
        targetView.textSize = 13f
        addView(targetView)
        addView(arrowView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DensityUtil.dip2px(4f)
        })
        // The arrow starts pointing down, as for a closed list.
        showToUserArrow(false)
    }

    /** The users the receiver list offers. */
    fun setNewData(users: List<UserInfoBean>) {
        // Copying means later changes to the caller's list do not reach this view.
        mShowGiftUserList.clear()
        mShowGiftUserList.addAll(users)
    }

    /**
     * Returns the internal list, so a later setNewData changes what the caller holds.
     */
    fun getShowGiftUserList(): List<UserInfoBean> = mShowGiftUserList

    fun setTargetViewText(alias: String?) {
        // A null alias shows just "送给：".
        targetView.text = "送给：${alias ?: ""}"
    }

    fun showToUserArrow(open: Boolean) {
        arrowView.setImageResource(if (open) R.drawable.gift_send_count_choose_arrow_up else R.drawable.gift_send_count_choose_arrow_down)
    }
}
