package cn.v6.giftbox.view.pagegrid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a grid laid out in pages of rows x columns: horizontalSpace between columns, and
 * verticalSpace above every row but a page's first.
 */
class PageGridDecoration(private val rows: Int, private val columns: Int,
                         private val horizontalSpace: Int, private val verticalSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val top = if (position / columns % rows == 0) 0 else verticalSpace
        outRect.set(horizontalSpace / 2, top, horizontalSpace / 2, 0)
    }
}
