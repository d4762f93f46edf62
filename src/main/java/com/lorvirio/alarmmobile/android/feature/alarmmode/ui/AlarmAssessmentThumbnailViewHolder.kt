/*
 * Each row of the alarm assessment thumbnail strip is filled here, with an event's image loaded
 * into the row's image view. The URL comes from the card layout's buildUrl, and the same layout
 * opens the playback modal when the thumbnail is tapped. The holder keeps no state beyond its
 * binding, so bind can run again on a recycled row.
 */
package com.lorvirio.alarmmobile.android.feature.alarmmode.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.databinding.AlarmAssessmentThumbnailHolderBinding
import com.lorvirio.alarmmobile.android.feature.alarmmode.ui.fragment.CardAlarmAssessmentLayout
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem
import com.lorvirio.alarmmobile.dailysummary.R

class AlarmAssessmentThumbnailViewHolder(
    private val binding: AlarmAssessmentThumbnailHolderBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: EventHistoryItem, fragment: CardAlarmAssessmentLayout) {
        // Every step is a safe call, so if buildUrl returns null nothing is loaded and the
        // progress bar stays visible. The same placeholder drawable is shown both while loading
        // and on error.
        fragment.buildUrl(item)
            ?.downloadDrawableWith(itemView.context)
            ?.placeholder(R.drawable.video_placeholder)
            ?.error(R.drawable.video_placeholder)
            ?.onComplete { binding.timelineEventThumbnailProgressBar.visibility = View.GONE }
            ?.into(binding.timelineEventThumbnail)
        // The listener is replaced on each bind, so a recycled row always opens the clip of the
        // item it was last bound to.
        binding.timelineEventThumbnail.setOnClickListener {
            launchThumbnailModal(item, fragment)
        }
        // This clips the drawn image to the view's outline, so it follows the shape of the view's
        // background.
        binding.timelineEventThumbnail.clipToOutline = true
    }

    private fun launchThumbnailModal(item: EventHistoryItem, layout: CardAlarmAssessmentLayout) {
        // The event's correlatedId, converted to text, is the only entry in the list given to the
        // playback fragment.
        val frag = SavedClipExoPlaybackFragment.newInstance(
            arrayListOf(item.correlatedId.toString()),
            true,
            "Alarm_Assessment"
        )
        layout.launchModal(frag, true)
    }
}
