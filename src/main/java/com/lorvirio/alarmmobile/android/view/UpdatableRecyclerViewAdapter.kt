/*
 * Base adapter that holds a list of presentables, binds each one to an UpdatableViewHolder, and
 * supports drag reordering. During a drag, onItemMove reorders the list step by step once the
 * subclass approves the target through canDrop. When the drag ends, dropped forwards the positions
 * to the OnItemMovedListener.
 */
package com.lorvirio.alarmmobile.android.view

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder

import java.util.ArrayList
import java.util.Collections

/**
 * Base adapter for Recycler Views that allows the setting of the underlying data list.
 *
 * @param <VH> The RecyclerView's ViewHolder
 * @param <P>  The UpdatablePresentable that will be contained in our list.
 */
abstract class UpdatableRecyclerViewAdapter<VH, P : UpdatablePresentable>(private val onItemMovedListener: OnItemMovedListener) :
    RecyclerView.Adapter<ViewHolder>(), ItemTouchHelperAdapter {
    /**
     * The setter copies the new items into the existing list and refreshes every row.
     */
    var items = ArrayList<P>()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Unchecked cast: every holder this adapter creates must be an UpdatableViewHolder of P.
        val viewHolder = holder as UpdatableViewHolder<P>
        viewHolder.update(getItem(position))
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].presentableType

    fun getItem(position: Int): P = items[position]

    abstract override fun canDrop(targetPosition: Int): Boolean

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {

        if (!canDrop(toPosition)) {
            return false
        }
        // Adjacent swaps shift the items in between by one place: moving 1 to 3 turns [a, b, c, d]
        // into [a, c, d, b], and moving 3 to 1 gives [a, d, b, c].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)

        return true
    }

    override fun dropped(fromPosition: Int, toPosition: Int) {
        onItemMovedListener.onItemPositionChanged(fromPosition, toPosition)
    }
}
