/*
 * Holds one recycler row and builds an AmbientCareReceiverViewCollection from its item view once,
 * at construction.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SingleAmbientCareRecipientsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val views: AmbientCareReceiverViewCollection = AmbientCareReceiverViewCollection(itemView)
}
