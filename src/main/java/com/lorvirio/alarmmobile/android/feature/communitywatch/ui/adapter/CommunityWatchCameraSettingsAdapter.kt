/*
 * Creates the row views for the community watch camera list. Every view type inflates the same
 * item layout and wraps it in a CommunityWatchCameraSettingsViewHolder. The click listener is
 * handed to the base adapter unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener

class CommunityWatchCameraSettingsAdapter(clickListener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>)
    : BaseRecyclableItemsAdapter<CommunityWatchCameraSettingsPresentable, CommunityWatchCameraSettingsViewHolder, OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>>(clickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityWatchCameraSettingsViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout parameters resolve against it.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.community_watch_camera_optin_item, parent, false)
        return CommunityWatchCameraSettingsViewHolder(v)
    }
}
