/*
 * Builds a vertical LinearLayout with bottom gravity inside the parent frame, drawHeight px tall,
 * and fills it with one TextView row per gift lane. setDataValue grows the row pool to the list's
 * size and reuses those rows on later calls. Rows beyond the list, or for null gifts, are hidden
 * rather than removed. reSetParams changes only the container's height.
 */
package cn.v6.gift.view

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import cn.v6.gift.bean.Gift

/** Gift banners, one row per lane, stacked up from drawHeight px below the parent's top. */
class GiftLayerView(parent: FrameLayout, drawHeight: Int) {
    private val context = parent.context
    private val container = LinearLayout(context)
    private val rows = ArrayList<TextView>()

    init {
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.BOTTOM
        parent.addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, drawHeight))
    }

    fun reSetParams(drawHeight: Int) {
        // Reassigning layoutParams after setting the height makes the container request a new
        // layout with that height.
        container.layoutParams = container.layoutParams.also { it.height = drawHeight }
    }

    /**
     * Rows are never removed. With three rows and data [g, null], row 0 shows g and rows 1 and 2
     * are GONE.
     */
    fun setDataValue(data: List<Gift?>, owner: LifecycleOwner) {
        while (rows.size < data.size) {
            rows.add(TextView(context).also { container.addView(it) })
        }
        rows.forEachIndexed { i, row ->
            val gift = data.getOrNull(i)
            row.visibility = if (gift == null) TextView.GONE else TextView.VISIBLE
            if (gift != null) {
                // Giver names fall back from byName to from, and receiver names from toName to to,
                // then to an empty string. For example: "A 送 B rose x3".
                row.text = "${gift.byName ?: gift.from ?: ""} 送 ${gift.toName ?: gift.to ?: ""} ${gift.title ?: ""} x${gift.num}"
            }
        }
    }
}
