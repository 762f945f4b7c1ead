/*
 * Holds a vertical column of a 60dp picture and a caption, anchored at the bottom centre and
 * hidden until show fills it. hide only changes visibility, so the last gift's picture and text
 * stay set until the next show.
 */
package cn.v6.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.v6.gift.bean.Gift
import cn.v6.v6library.utils.DensityUtil
import com.common.base.image.V6ImageView

/** A static gift at the bottom centre: its picture and who sent how many. */
class GiftStaticView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val icon = V6ImageView(context)
    private val text = TextView(context)
    private val content = LinearLayout(context)

    init {
        val size = DensityUtil.dip2px(60f)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        content.addView(icon, LinearLayout.LayoutParams(size, size))
        content.addView(text)
        content.visibility = GONE
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun show(gift: Gift) {
        // The picture falls back to mpic's img when giftUrl is null. When both are null, the image
        // view gets null.
        icon.setImageURI(gift.giftUrl ?: gift.mpic?.img)
        // For example, giver "A", num 5 and title "rose" give "A 送 5 个 rose". Missing names and
        // titles become empty strings.
        text.text = "${gift.byName ?: gift.from ?: ""} 送 ${gift.num} 个 ${gift.title ?: ""}"
        content.visibility = VISIBLE
    }

    fun hide() {
        content.visibility = GONE
    }
}
