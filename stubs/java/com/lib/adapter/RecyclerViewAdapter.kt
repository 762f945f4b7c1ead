// Stands in for the adapter library com.lib.adapter; called members only.
package com.lib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

/**
 * A RecyclerView adapter over a list of items: each item's class is matched to a layout, rows are
 * bound through the bind listener and clicks reported with the row's position.
 */
class RecyclerViewAdapter<T : Any>(private val context: Context) : RecyclerView.Adapter<RecyclerViewHolder>() {
    internal val items = ArrayList<T>()
    internal val layouts = HashMap<KClass<*>, Int>()
    internal var bindListener: ((RecyclerViewHolder, Int) -> Unit)? = null
    internal var itemClickListener: ((View, Int) -> Unit)? = null

    fun getItem(position: Int): T = items[position]

    /** Replaces the items with a copy of list. */
    fun updateItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int =
            layouts[items[position]::class] ?: throw IllegalStateException("no layout matched to ${items[position]::class}")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val holder = RecyclerViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false))
        holder.itemView.setOnClickListener { view ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(view, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        bindListener?.invoke(holder, position)
    }
}

class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <V : View> getView(id: Int): V = itemView.findViewById(id)
}

/** Items of class kClass are shown with layoutId. */
fun <T : Any> RecyclerViewAdapter<T>.match(kClass: KClass<*>, layoutId: Int) = apply { layouts[kClass] = layoutId }

fun <T : Any> RecyclerViewAdapter<T>.holderBindListener(listener: (RecyclerViewHolder, Int) -> Unit) = apply { bindListener = listener }

fun <T : Any> RecyclerViewAdapter<T>.clickListener(listener: (View, Int) -> Unit) = apply { itemClickListener = listener }

fun <T : Any> RecyclerViewAdapter<T>.attach(recyclerView: RecyclerView) = apply { recyclerView.adapter = this }
