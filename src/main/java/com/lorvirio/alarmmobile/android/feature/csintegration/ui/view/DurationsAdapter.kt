package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.BrandedRadioButton
import java.util.ArrayList

class DurationsAdapter(private val onCheckedListener: OnDurationSelectedListener)
    : RecyclerView.Adapter<DurationsViewHolder>(),
    DurationsViewHolder.OnRadioButtonCheckListener {

    private var durations = ArrayList<Int>()
    /**
     * This index is marked checked on the next bind and captured as lastCheckedRadioButton there.
     */
    private var selectedPosition: Int = 0
    /**
     * Set when the selected row is bound or a row is checked; null while the selected row has not
     * been bound (an empty list, or a row not yet scrolled into view) or its view shows another row
     * now, when there is none to uncheck.
     */
    private var lastCheckedRadioButton: RadioButton? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DurationsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.test_mode_duration_item_layout, parent, false)
        return DurationsViewHolder(parent.context, view, this)
    }

    override fun getItemCount(): Int {
        return durations.size
    }

    override fun onBindViewHolder(holder: DurationsViewHolder, position: Int) {
        if (position == selectedPosition) {
            // Remembered so a later check elsewhere can uncheck it, as RadioButtons in separate
            // rows form no group.
            lastCheckedRadioButton = holder.durationRadioButton
        } else if (lastCheckedRadioButton === holder.durationRadioButton) {
            // The selected row's view was recycled for this row, which bind leaves unchecked; a
            // later check of this row must not uncheck it again.
            lastCheckedRadioButton = null
        }
        holder.bind(durations[position], position == selectedPosition)
    }

    override fun onRadioChecked(radioChecked: BrandedRadioButton, position: Int) {
        // Unchecks the previous row by hand for single selection; the listener receives the row
        // position, not the hour value.
        lastCheckedRadioButton?.isChecked = false
        lastCheckedRadioButton = radioChecked
        selectedPosition = position
        onCheckedListener.onDurationSelected(position)
    }

    /**
     * The list is stored by reference, not copied, and every row is rebound.
     */
    fun setElements(elements: ArrayList<Int>, selectedPosition: Int) {
        this.durations = elements
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    interface OnDurationSelectedListener {

        fun onDurationSelected(selectedDurationPosition: Int)
    }
}
