// Stands in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator); called members only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/** A title of a CommonNavigator, told when its page is selected, left or entered. */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)

    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}
