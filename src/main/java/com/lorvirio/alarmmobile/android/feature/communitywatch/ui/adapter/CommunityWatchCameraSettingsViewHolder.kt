/*
 * Binds one camera row in the community watch camera list. It sets the camera name, loads the
 * thumbnail from the item's URL or falls back to a gradient placeholder, and shows the opt-in text
 * from the item's opt-in value. The not-set overlay is shown whenever the item asks for it, and
 * then the thumbnail is also darkened. A click on the row hands the presentable to the listener.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemViewHolder
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class CommunityWatchCameraSettingsViewHolder(itemView: View) :
        BaseRecyclableItemViewHolder<CommunityWatchCameraSettingsPresentable, OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>>(itemView) {

    private val cameraName = itemView.findViewById<AlarmTextView>(R.id.camera_name)
    private val permission = itemView.findViewById<AlarmTextView>(R.id.camera_permission)
    private val thumbNail = itemView.findViewById<ImageView>(R.id.camera_icon)
    private val notSetOverlay = itemView.findViewById<ImageView>(R.id.camera_not_set_overlay)

    override fun onBind(item: CommunityWatchCameraSettingsPresentable, listener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>?) {
        val optInItem = item.item
        cameraName.setText(optInItem.description)
        val imageUrl = optInItem.thumbNailUrl

        // With a null or empty URL no load starts; a load still pending for the recycled row is
        // cleared, so the row shows the placeholder and its own overlay state.
        if (!BaseStringUtils.isNullOrEmpty(imageUrl)) {
            // The listener is cast to Fragment to scope the image load, so it must be a non-null
            // Fragment; anything else throws here.
            ImageUrl.getGenericImage(imageUrl).downloadDrawableWith(listener as Fragment)
                    .apply {
                        placeholder(R.drawable.audio_gradient_background)
                        crossFade()
                        // Darkening applies only to overlaid items, so the thumbnail dims under
                        // the not-set overlay.
                        if (optInItem.showOverlay) {
                            darken()
                        }
                        // Both branches set the overlay explicitly, so a recycled row never keeps
                        // the previous item's overlay.
                        notSetOverlay.setVisibilityVisibleOrGone(optInItem.showOverlay)
                        into(thumbNail)
                    }
        } else {
            Glide.with(thumbNail).clear(thumbNail)
            thumbNail.setImageResource(R.drawable.audio_gradient_background)
            notSetOverlay.setVisibilityVisibleOrGone(optInItem.showOverlay)
        }
        // The opt-in value supplies its own string resource through resId().
        permission.setText(optInItem.optIn.resId())

        // The click handler is reassigned on each bind so the row reports its current item; a null
        // listener ignores clicks.
        itemView.setOnClickListener { _ -> listener?.onItemClicked(item) }
    }

}
