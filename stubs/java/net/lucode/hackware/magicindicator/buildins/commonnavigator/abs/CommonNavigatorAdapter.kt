// Stands in for MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware.magicindicator); called members only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/** Makes a CommonNavigator's titles and its indicator. */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    abstract fun getIndicator(context: Context): IPagerIndicator?
}
