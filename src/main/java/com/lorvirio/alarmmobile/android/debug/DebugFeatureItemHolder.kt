package com.lorvirio.alarmmobile.android.debug

import android.view.View
import android.widget.Switch

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R

/**
 * Holds a debug setting.
 */
class DebugFeatureItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Toggle that indicates the feature being turned on/off.
     */
    val featureToggle: Switch = itemView.findViewById(R.id.feature_toggle)
}
