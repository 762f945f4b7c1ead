/*
 * An ImageView that shows the gift_box_star drawable, set once at construction. NumSelectView
 * mirrors its own visibility onto it.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import cn.v6.giftbox.R

/** The star shown beside the count area. */
class NumSelectStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    init {
        setImageResource(R.drawable.gift_box_star)
    }
}
