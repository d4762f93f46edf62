/*
 * Binds the add-contact row: it shows at full list-item height only when adding is enabled and the
 * presentable is visible, and is collapsed otherwise. A click reports the bound presentable, and a
 * drag start is ignored for this row.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder

class CSAddContactViewHolder(itemView: View) : UpdatableItemViewHolder<CSAddContactPresentable>(itemView) {

    override fun update(itemPresentable: CSAddContactPresentable) {
        // Stored so that the click listener attached later reports whichever presentable was bound
        // most recently.
        presentable = itemPresentable

        // The disabled case and the hidden case end the same way: the view is gone and its layout
        // height is set to 2 pixels rather than to the dimension.
        if (itemPresentable.isAddEnabled) {
            if (itemPresentable.visible) {
                itemView.setVisibilityVisibleOrGone(true)
                val height = itemView.resources.getDimension(R.dimen.contact_list_item_height).toInt()
                itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
            } else {
                itemView.setVisibilityVisibleOrGone(false)
                itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 2)
            }
        } else {
            itemView.setVisibilityVisibleOrGone(false)
            itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 2)
        }
    }

    override fun setOnClickListener(onClickListener: (presentable: CSAddContactPresentable) -> Unit) {
        itemView.setOnClickListener {
            onClickListener(presentable)
        }
    }

    override fun setOnStartDragListener(onStartDragListener: (viewHolder: RecyclerView.ViewHolder) -> Unit) {
        // The add row isn't draggable.
    }
}
