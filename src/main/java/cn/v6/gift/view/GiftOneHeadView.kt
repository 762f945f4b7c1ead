/*
 * Shows a 40dp head image followed by a name in a LinearLayout that is horizontal by default.
 * setGiftInfo picks the giver's picture and name when type is 0, and the receiver's otherwise.
 */
package cn.v6.gift.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import cn.v6.gift.bean.GiftInfo
import cn.v6.v6library.utils.DensityUtil
import com.common.base.image.V6ImageView

/** One head over a playing gift: the giver's (type 0) or the receiver's (type 1), with the name. */
class GiftOneHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val head = V6ImageView(context)
    private val name = TextView(context)

    init {
        val size = DensityUtil.dip2px(40f)
        addView(head, LayoutParams(size, size))
        addView(name)
    }

    /**
     * Any type other than 0, not only 1, shows the receiver.
     */
    fun setGiftInfo(giftInfo: GiftInfo, type: Int) {
        head.setImageURI(if (type == 0) giftInfo.byPic else giftInfo.toPic)
        name.text = if (type == 0) giftInfo.byName else giftInfo.toName
    }
}
