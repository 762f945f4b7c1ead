/*
 * A horizontal row that inflates the recharge layout and shows an amount with a currency icon on
 * its left. The coin icon resource is remembered and put back whenever coin text is set, while
 * setShell shows a shell icon without changing what is remembered.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.v6.giftbox.R
import cn.v6.v6library.utils.LogUtils

class GiftBoxRechargeView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {
    private var iconRes = R.drawable.common_currency6

    private var tv_coin: TextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.gift_box_recharge, this)
        orientation = HORIZONTAL
        tv_coin = findViewById(R.id.tv_currency_giftbox)
    }

    fun setTextTag(string: String) {}
    fun setTextWithCoin(string: String) {
        LogUtils.d(TAG, "setText ")
        tv_coin?.text = string
        // Reapplying the remembered icon means coin text set after setShell brings the coin icon
        // back.
        setCoinIcon(iconRes)
    }

    fun setCoinRes(iconRes: Int) {
        LogUtils.d(TAG, "setCoin ")
        this.iconRes = iconRes
        setCoinIcon(iconRes)
    }

    private fun setCoinIcon(icon: Int) {
        val drawable = context.resources.getDrawable(icon)
        LogUtils.d(TAG, "with " + drawable.minimumWidth + " height " + drawable.minimumHeight)
        // setCompoundDrawables draws nothing sensible without bounds, so they are set from the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_coin?.setCompoundDrawables(drawable, null, null, null)
    }

    fun setShell(text: String) {
        LogUtils.d(TAG, "setShell ")
        // iconRes is left unchanged here, so the shell icon lasts only until the next
        // setTextWithCoin.
        setCoinIcon(R.drawable.common_currency_shell)
        tv_coin?.text = text
    }

    companion object {
        private const val TAG = "GiftBoxRechargeView"
    }
}
