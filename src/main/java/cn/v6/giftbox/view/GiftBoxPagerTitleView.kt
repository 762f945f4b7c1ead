/*
 * Styles a centred category tab title, grey when unselected and red when selected. Landscape uses
 * 13sp text and 8dp side padding; portrait uses 14sp and 10dp.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import cn.v6.v6library.utils.DensityUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/** A category title of the box, smaller in landscape. */
class GiftBoxPagerTitleView(context: Context, isLandscape: Boolean) : ColorTransitionPagerTitleView(context) {
    init {
        gravity = Gravity.CENTER
        textSize = if (isLandscape) 13f else 14f
        val padding = DensityUtil.dip2px(if (isLandscape) 8f else 10f)
        // Padding is horizontal only, so the title's height comes from the text.
        setPadding(padding, 0, padding, 0)
        normalColor = Color.parseColor("#808080")
        selectedColor = Color.parseColor("#FF3333")
    }
}
