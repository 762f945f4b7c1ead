/*
 * Backs a list of receiving users with one white TextView per row showing the alias. setAllList
 * swaps the list and turns null into an empty list, so getCount becomes 0. It does not notify the
 * adapter, so the list on screen changes only after notifyDataSetChanged.
 */
package cn.v6.giftbox.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.utils.DensityUtil

/** Rows of the receiver list: each user's alias. */
class ReceiveGIftUserAdapter(list: List<UserInfoBean>?, private val context: Context) : BaseAdapter() {
    private var allList: List<UserInfoBean> = list ?: emptyList()

    fun setAllList(list: List<UserInfoBean>?) {
        allList = list ?: emptyList()
    }

    override fun getCount() = allList.size

    /**
     * position must lie in 0 until getCount, or the list throws.
     */
    override fun getItem(position: Int): UserInfoBean = allList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused only if it is a TextView. Otherwise a new one is styled with
        // 14sp text and 10dp padding on every side.
        val row = convertView as? TextView ?: TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 14f
            val padding = DensityUtil.dip2px(10f)
            setPadding(padding, padding, padding, padding)
        }
        row.text = allList[position].alias
        return row
    }
}
