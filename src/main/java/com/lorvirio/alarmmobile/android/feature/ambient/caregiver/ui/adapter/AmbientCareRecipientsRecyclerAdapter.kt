/*
 * Turns a list of care recipient items into RecyclerView rows. Each row is inflated from one
 * layout and filled by a shared view helper. setItems replaces the list without notifying, so
 * refreshing the rows is left to the caller.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientCareGiverViewHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.SingleAmbientCareRecipientsViewHolder
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem

class AmbientCareRecipientsRecyclerAdapter : RecyclerView.Adapter<SingleAmbientCareRecipientsViewHolder>() {

    private var items: List<AmbientCareReceiverItem> = emptyList()
    /**
     * Kept for the adapter's lifetime and passed into every bind, so all rows share one map.
     */
    private val drawableCache: MutableMap<Int, Drawable> = mutableMapOf()

    fun setItems(items: List<AmbientCareReceiverItem>) {
        this.items = items
    }

    /**
     * The parent is passed for layout parameters; attachToRoot is false because RecyclerView adds
     * the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleAmbientCareRecipientsViewHolder =
        SingleAmbientCareRecipientsViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ambient_card_single_care_recipient, viewGroup, false)
        )

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: SingleAmbientCareRecipientsViewHolder, position: Int) {
        // The position must lie within items, which holds while the count comes from the same
        // list.
        mCareGiverCardContentHelper.updateSingleUserCard(viewHolder.views, items[position], drawableCache)
    }

    /**
     * Each row's id follows its recipient's careReceiverId, not its position.
     */
    override fun getItemId(position: Int): Long = items[position].careReceiverId.toLong()

    /**
     * Property initializers run at construction, so this is set before any bind, even though it is
     * declared last.
     */
    private val mCareGiverCardContentHelper = AmbientCareGiverViewHelper
}
