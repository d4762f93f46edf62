/*
 * Binds a CSHeaderPresentable to a header row. update keeps the presentable, shows the title
 * upper-cased in the default locale and decides the no-contacts text visibility from three flags.
 * Both listener setters are empty, so a header row takes no click or start-drag listener.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder

import java.util.Locale

class CSHeaderViewHolder(itemView: View) : UpdatableItemViewHolder<CSHeaderPresentable>(itemView) {

    private val headerView: TextView = itemView.findViewById(R.id.header)
    private val noContactsText: TextView = itemView.findViewById(R.id.no_contacts_text)

    override fun update(itemPresentable: CSHeaderPresentable) {
        presentable = itemPresentable
        headerView.text = itemView.resources.getString(itemPresentable.titleRes).uppercase(Locale.getDefault())
        // All three flags must be true for the text to show. For example, enabled and visible but
        // not in draggable state leaves the text gone.
        noContactsText.setVisibilityVisibleOrGone(itemPresentable.isNoContactsTextEnabled && itemPresentable.isDraggableState && itemPresentable.isNoContactsTextVisible)
    }

    override fun setOnClickListener(onClickListener: (CSHeaderPresentable) -> Unit) {}

    override fun setOnStartDragListener(onStartDragListener: (RecyclerView.ViewHolder) -> Unit) {}

}
