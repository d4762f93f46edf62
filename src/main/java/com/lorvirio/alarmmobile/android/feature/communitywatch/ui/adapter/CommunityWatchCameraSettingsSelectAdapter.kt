/*
 * Creates the row views for the community watch permission selection list. Each view type inflates
 * the same select-item layout into a CommunityWatchCameraSettingsSelectViewHolder, and the click
 * listener goes to the base adapter unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener

class CommunityWatchCameraSettingsSelectAdapter(clickListener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable>)
    : BaseRecyclableItemsAdapter<CommunityWatchCameraSettingsSelectPresentable,
        CommunityWatchCameraSettingsSelectViewHolder,
        OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable>>(clickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityWatchCameraSettingsSelectViewHolder {
        // Passing parent with attachToRoot false keeps the layout parameters, while RecyclerView
        // attaches the row.
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.community_watch_camera_optin_select_item, parent, false)

        return CommunityWatchCameraSettingsSelectViewHolder(v)
    }
}
