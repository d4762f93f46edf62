/*
 * Drives a reorderable contact list of header, contact and add-contact rows. It picks a view
 * holder for each view type and attaches click and drag callbacks on every bind. canDrag and
 * canDrop decide which rows may move and where they may land, and dragStarted and dragCancelled
 * turn the highlight on contact rows on and off. showDraggableStateViews and
 * clearDraggableStateViews switch every presentable between normal display and reorder display,
 * then rebind the whole list.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.OnItemMovedListener
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.view.UpdatableRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder

/**
 * Implements a draggable {@link androidx.recyclerview.widget.RecyclerView.Adapter} to
 * display the contacts.
 *
 */
class CSContactDraggableAdapter constructor(
    onContactMovedListener: OnItemMovedListener,
    private val onClickListener: (presentable: UpdatablePresentable) -> Unit,
    private val onStartDragListener: (viewHolder: UpdatableItemViewHolder<UpdatablePresentable>) -> Unit
) : UpdatableRecyclerViewAdapter<UpdatableItemViewHolder<UpdatablePresentable>, UpdatablePresentable>(onContactMovedListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types 0 and 2 select header and add-contact rows, and the add presentable reports
        // 2. Any other value, including the 1 that contact presentables report, gets a contact
        // row.
        return when (viewType) {
            // Header row
            0 -> {
                CSHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.cs_integration_header_row_item, parent, false)
                )
            }
            // Add contact row
            2 -> {
                CSAddContactViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.cs_integration_add_contact_row_item, parent, false)
                )
            }
            else -> {
                CSContactViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.cs_integration_contact_row_item, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Every row holder is treated as the generic updatable holder, so the list-wide callbacks
        // are attached the same way for all three row types.
        val updatableHolder = holder as UpdatableItemViewHolder<UpdatablePresentable>

        updatableHolder.setOnClickListener {
            // Reads the current adapter position at click time, so moved rows report the right item.
            val currentPosition = updatableHolder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onClickListener(items[currentPosition])
            }
        }

        // Passes the holder itself so the caller can start a drag on it. The add row ignores this
        // listener.
        updatableHolder.setOnStartDragListener {
            onStartDragListener(updatableHolder)
        }
    }

    override fun canDrop(itemToDropPosition: Int): Boolean {
        // Example with rows [Header, Contact, Contact, Add, Header, Contact]: canDrop(4) is false,
        // because the header's next row is a contact but the row above it is an Add cell.
        // canDrop(3) is true, because a contact comes before it.
        val canMoveTo = when (getItem(itemToDropPosition)) {
            is CSHeaderPresentable -> {
                // Headers can be placed above an Add Cell item, or above a contact not preceded by an Add Cell item
                when {
                    itemToDropPosition == 0 -> false
                    getItem(itemToDropPosition + 1) is CSAddContactPresentable -> true
                    getItem(itemToDropPosition + 1) is CSContactPresentable
                            && getItem(itemToDropPosition - 1) !is CSAddContactPresentable -> true
                    else -> false
                }
            }
            is CSContactPresentable -> {
                true
            }
            is CSAddContactPresentable -> {
                when {
                    // An add row in the last position never accepts a drop.
                    itemToDropPosition + 1 >= itemCount -> false
                    getItem(itemToDropPosition - 1) is CSContactPresentable -> true
                    getItem(itemToDropPosition - 1) is CSHeaderPresentable -> true
                    else -> false
                }
            }
            else -> {
                false
            }
        }

        return canMoveTo
    }

    /**
     * Only contact rows can be picked up; headers and add rows stay fixed.
     */
    override fun canDrag(position: Int): Boolean = (getItem(position) is CSContactPresentable)

    override fun dragStarted(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is CSContactViewHolder) {
            viewHolder.onItemSelected()
        }
    }

    override fun dragCancelled(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is CSContactViewHolder) {
            viewHolder.onItemClear()
        }
    }

    fun showDraggableStateViews() {
        showDraggableAdapterStateViews(true)
    }

    fun clearDraggableStateViews() {
        showDraggableAdapterStateViews(false)
    }

    /**
     * Headers get the drag-mode flag and contacts get the drag handle. Enabled add rows are hidden
     * while drag mode is on and shown again when it is off.
     */
    private fun showDraggableAdapterStateViews(value: Boolean) {
        for (presentable in this.items) {
            when (presentable) {
                is CSHeaderPresentable -> {
                    presentable.isDraggableState = value
                }
                is CSContactPresentable -> {
                    presentable.showDragHandle = value
                }
                is CSAddContactPresentable -> {
                    if (presentable.isAddEnabled) {
                        presentable.visible = !value
                    }
                }
            }
        }

        // Each presentable was changed in place, so the whole list is rebound instead of single
        // rows being notified.
        this.notifyDataSetChanged()
    }
}
