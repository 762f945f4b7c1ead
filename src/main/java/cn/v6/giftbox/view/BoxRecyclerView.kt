package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A category's gift grid, COLUMNS wide, scrolled a page of ROWS rows at a time by the user; it
 * reports the page whose last row is fully shown.
 */
class BoxRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface PageListener {
        fun onPageSelect(pageIndex: Int)
    }

    var pageListener: PageListener? = null

    /** Gifts on one page. */
    val pageCount = ROWS * COLUMNS

    var pageIndex = 0
        private set

    init {
        layoutManager = GridLayoutManager(context, COLUMNS)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition()
                if (last != NO_POSITION && last / pageCount != pageIndex) {
                    pageIndex = last / pageCount
                    pageListener?.onPageSelect(pageIndex)
                }
            }
        })
    }

    companion object {
        private const val ROWS = 2
        private const val COLUMNS = 4
    }
}
