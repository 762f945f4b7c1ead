/*
 * Supplies the navigator's tab titles from the gift box view's display type list. Each title shows
 * the type's tag name and moves the view pager to its own index when tapped, and no indicator is
 * drawn.
 */
package cn.v6.giftbox.view

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class GiftBoxNavigatorAdapter(private val giftBoxView: GiftBoxView) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // The count is one less than the list size, so the final entry never gets a tab (4 types
        // give 3 tabs). An empty list gives 0 rather than -1.
        return if (giftBoxView.mDisplayWrapTypeList.size >= 1) giftBoxView.mDisplayWrapTypeList.size - 1 else 0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val type = giftBoxView.mDisplayWrapTypeList[index]
        val titleView =
                GiftBoxPagerTitleView(context, giftBoxView.mIsLandscape)
        titleView.text = type.tagName
        val isStockType = "11" == type.tag
        // Runs each time a title is built, passing true only for the type tagged "11" while stock
        // upgrade is on.
        giftBoxView.updateBottomSendView(isStockType && giftBoxView.isStockUpgrade)
        titleView.setOnClickListener { giftBoxView.mViewPager!!.currentItem = index }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }

}
