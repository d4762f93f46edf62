package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.view.ItemTouchHelperAdapter

/**
 * Drag-and-drop of the contact rows: a drag starts from a row's drag handle (the adapter's start
 * drag listener), rows move up and down only as far as the adapter allows, and the final move is
 * reported once, when the row is dropped.
 */
class CSItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    // adapter position where the current drag started, -1 while no row is dragged
    private var dragFromPosition = RecyclerView.NO_POSITION

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.adapterPosition
        return if (position != RecyclerView.NO_POSITION && adapter.canDrag(position)) {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        } else {
            makeMovementFlags(0, 0)
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // swiping is off
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            dragFromPosition = viewHolder.adapterPosition
            adapter.dragStarted(viewHolder)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.dragCancelled(viewHolder)
        if (dragFromPosition != RecyclerView.NO_POSITION) {
            val fromPosition = dragFromPosition
            dragFromPosition = RecyclerView.NO_POSITION
            adapter.dropped(fromPosition, viewHolder.adapterPosition)
        }
    }
}
