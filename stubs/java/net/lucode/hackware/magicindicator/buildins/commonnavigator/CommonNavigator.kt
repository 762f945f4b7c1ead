// Stands in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator); called members only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A scrolling row of the adapter's titles that follows the pager: the selected title is marked,
 * titles change over while the pager scrolls, and the row scrolls to keep the current title at
 * scrollPivotX of its width. In adjust mode the titles share the width.
 */
class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {
    var scrollPivotX = 0.5f
    var isAdjustMode = false
    var adapter: CommonNavigatorAdapter? = null

    private val scrollView = HorizontalScrollView(context)
    private val titleContainer = LinearLayout(context)
    private val titles = ArrayList<IPagerTitleView>()
    private var selected = 0

    override fun onAttachToMagicIndicator() {
        removeAllViews()
        titleContainer.removeAllViews()
        scrollView.removeAllViews()
        titles.clear()
        val adapter = adapter ?: return
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.isFillViewport = isAdjustMode
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            titles.add(title)
            val lp = if (isAdjustMode) LinearLayout.LayoutParams(0, MATCH_PARENT, 1f) else LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
            titleContainer.addView(title as View, lp)
        }
        scrollView.addView(titleContainer, LayoutParams(if (isAdjustMode) MATCH_PARENT else WRAP_CONTENT, MATCH_PARENT))
        addView(scrollView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        (adapter.getIndicator(context) as? View)?.let { addView(it, LayoutParams(MATCH_PARENT, MATCH_PARENT)) }
        onPageSelected(selected)
    }

    /**
     * Only the titles and this row's scroll follow the pager here, always as left to right; the
     * library also moves the indicator and works out the scroll direction.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (position !in titles.indices) return
        titles[position].onLeave(position, titles.size, positionOffset, true)
        titles.getOrNull(position + 1)?.onEnter(position + 1, titles.size, positionOffset, true)
        scrollToTitle(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        selected = position
        titles.forEachIndexed { i, title ->
            if (i == position) title.onSelected(i, titles.size) else title.onDeselected(i, titles.size)
        }
        scrollToTitle(position, 0f)
    }

    /**
     * Empty here; the library passes the state on to the indicator.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun scrollToTitle(position: Int, offset: Float) {
        val current = titles.getOrNull(position) as? View ?: return
        val next = titles.getOrNull(position + 1) as? View ?: current
        val from = current.left + current.width / 2f
        val center = from + (next.left + next.width / 2f - from) * offset
        scrollView.scrollTo((center - scrollView.width * scrollPivotX).toInt(), 0)
    }
}
