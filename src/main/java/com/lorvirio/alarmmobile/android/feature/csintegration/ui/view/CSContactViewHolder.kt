/*
 * Binds one contact row's name and order text, and shows a drag handle in place of the chevron
 * when the presentable asks for one. The adapter calls onItemSelected and onItemClear to highlight
 * the row during a drag and clear it afterwards. Touching the handle asks the adapter to start a
 * drag on this holder.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder

class CSContactViewHolder(itemView: View) : UpdatableItemViewHolder<CSContactPresentable>(itemView) {

    private var fullName: TextView
    private var order: TextView
    private var dragHandle: ImageView
    private var chevronRight: ImageView

    init {
        fullName = itemView.findViewById(R.id.text_to_show)
        order = itemView.findViewById(R.id.order_number)
        dragHandle = itemView.findViewById(R.id.drag_handle)
        chevronRight = itemView.findViewById(R.id.chevron_right)
    }

    override fun update(itemPresentable: CSContactPresentable) {
        presentable = itemPresentable
        fullName.text = itemPresentable.fullName
        order.text = itemPresentable.order
        // The chevron and the drag handle are exclusive: exactly one of them is visible.
        chevronRight.setVisibilityVisibleOrGone(!itemPresentable.showDragHandle)
        dragHandle.setVisibilityVisibleOrGone(itemPresentable.showDragHandle)
    }

    fun onItemSelected() {
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.touch_highlight_color))
    }

    fun onItemClear() {
        // A color of 0 is fully transparent, so this removes the highlight rather than restoring
        // an earlier background.
        itemView.setBackgroundColor(0)
    }

    override fun setOnClickListener(onClickListener: (presentable: CSContactPresentable) -> Unit) {
        itemView.setOnClickListener {
            onClickListener(presentable)
        }
    }

    override fun setOnStartDragListener(onStartDragListener: (viewHolder: RecyclerView.ViewHolder) -> Unit) {
        // The listener consumes every touch event on the handle and calls the drag callback for
        // each one, not only for the first press.
        dragHandle.setOnTouchListener { _, _ ->
            onStartDragListener(this)
            true
        }
    }
}
