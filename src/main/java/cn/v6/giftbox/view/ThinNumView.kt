package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Shows a gift count; giftNum is the count as shown. */
class ThinNumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    val giftNum: String
        get() = text.toString()

    fun setNum(num: String?) {
        text = num
    }
}
