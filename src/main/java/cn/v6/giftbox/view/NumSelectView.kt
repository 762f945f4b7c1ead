package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The count area; its star view is shown and hidden with it. */
class NumSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var starView: NumSelectStarView? = null

    fun setStarView(starView: NumSelectStarView?) {
        this.starView = starView
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        starView?.visibility = visibility
    }
}
