/*
 * Holds one duration row's radio button, labels it with an hour count, and reports when the user
 * checks it. bind sets the checked state without triggering a report, then attaches a listener
 * that passes the button and the row's current position back to the listener. The adapter reads
 * durationRadioButton to track which row is checked.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.BrandedRadioButton

class DurationsViewHolder(private val context: Context, itemView: View,
                          private val checkListener: OnRadioButtonCheckListener)
    : RecyclerView.ViewHolder(itemView) {

    val durationRadioButton: BrandedRadioButton = itemView.findViewById(R.id.duration_radio_button)

    /**
     * The listener left from an earlier bind is cleared before the checked state is set, so it
     * does not see this change.
     */
    fun bind(duration: Int, isChecked: Boolean) {
        durationRadioButton.setOnCheckedChangeListener(null)
        durationRadioButton.isChecked = isChecked
        // duration both picks the plural form and fills the number in the label.
        durationRadioButton.text = context.resources.getQuantityString(
            R.plurals.hour_duration, duration, duration)
        durationRadioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // adapterPosition is read at click time, so a row that has moved since bind
                // reports its current position. Unchecking is not reported.
                checkListener.onRadioChecked(buttonView as BrandedRadioButton, adapterPosition)
            }
        }
    }

    interface OnRadioButtonCheckListener {

        fun onRadioChecked(radioChecked: BrandedRadioButton, position: Int)

    }
}
