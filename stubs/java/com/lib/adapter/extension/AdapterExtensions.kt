// Stands in for the adapter library's extensions (com.lib.adapter.extension); called members only.
package com.lib.adapter.extension

import com.lib.adapter.RecyclerViewAdapter

/** Appends list to the adapter's items. */
fun <T : Any> RecyclerViewAdapter<T>.putItems(list: List<T>) {
    val start = itemCount
    items.addAll(list)
    notifyItemRangeInserted(start, list.size)
}
