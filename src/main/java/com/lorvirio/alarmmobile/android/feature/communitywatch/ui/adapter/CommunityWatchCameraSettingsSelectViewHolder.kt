/*
 * Binds one selectable permission row. The heading and info text come from resource ids on the
 * wrapped item, and the check mark visibility is copied straight from it. A click on the whole row
 * hands the presentable to the listener.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.View
import android.widget.ImageView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemViewHolder
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.view.AlarmTextView

class CommunityWatchCameraSettingsSelectViewHolder(itemView: View)
    : BaseRecyclableItemViewHolder<CommunityWatchCameraSettingsSelectPresentable, OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable>>(itemView) {

    /**
     * Views are looked up once per holder and reused on every bind of a recycled row.
     */
    private val permissionHeading: AlarmTextView = itemView.findViewById(R.id.camera_permission)
    private val permissionInfo: AlarmTextView = itemView.findViewById(R.id.permission_info)
    private val imageCheck: ImageView = itemView.findViewById(R.id.image_check)

    override fun onBind(item: CommunityWatchCameraSettingsSelectPresentable,
                        listener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable>?) {
        val optInSelectItem = item.item
        permissionHeading.setText(optInSelectItem.permissionDesc)
        permissionInfo.setText(optInSelectItem.permissionInfo)
        // checkVisibility is applied as a raw View visibility constant, so it must be VISIBLE,
        // INVISIBLE or GONE.
        imageCheck.visibility = optInSelectItem.checkVisibility
        // The click handler is replaced on each bind so a recycled row reports its current item;
        // with a null listener clicks do nothing.
        itemView.setOnClickListener { _ -> listener?.onItemClicked(item) }
    }

}
