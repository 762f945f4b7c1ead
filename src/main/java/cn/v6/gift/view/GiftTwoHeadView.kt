/*
 * Lays out two 40dp head images side by side, the giver's first and the receiver's second.
 * setGiftInfo only sets their picture URIs, so it can be called again for each new gift.
 */
package cn.v6.gift.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.v6.gift.bean.GiftInfo
import cn.v6.v6library.utils.DensityUtil
import com.common.base.image.V6ImageView

/** Giver and receiver heads over a playing gift. */
class GiftTwoHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val giverHead = V6ImageView(context)
    private val receiverHead = V6ImageView(context)

    init {
        val size = DensityUtil.dip2px(40f)
        addView(giverHead, LayoutParams(size, size))
        addView(receiverHead, LayoutParams(size, size))
    }

    fun setGiftInfo(giftInfo: GiftInfo) {
        giverHead.setImageURI(giftInfo.byPic)
        receiverHead.setImageURI(giftInfo.toPic)
    }
}
