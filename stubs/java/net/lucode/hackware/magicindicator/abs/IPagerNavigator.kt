// Stands in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator); called members only.
package net.lucode.hackware.magicindicator.abs

/** What a MagicIndicator shows: it follows the pager's page changes. */
interface IPagerNavigator {
    fun onAttachToMagicIndicator()

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)
}
