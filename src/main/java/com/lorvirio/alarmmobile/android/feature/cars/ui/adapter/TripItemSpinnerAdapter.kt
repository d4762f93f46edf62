/*
 * Shows a list of trip items in a spinner, building the collapsed view and the dropdown rows
 * separately from the same item. Both label a trip by counting down from the day's total, so
 * tripIndex 0 shows as the highest trip number and tripIndex totalTripsForDay - 1 shows as trip 1.
 * The collapsed view joins a week-relative time header with that number and the day's total.
 * Dropdown rows pair the number with a formatted time and mark where each day starts and ends.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.cars.ui.model.SpinnerTripItem
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class TripItemSpinnerAdapter(context: Context, private val spinnerTripItemList: List<SpinnerTripItem>) :
        ArrayAdapter<SpinnerTripItem>(context, android.R.layout.simple_spinner_dropdown_item, spinnerTripItemList) {

    // Show the selected trip's date and number in the spinner collapsed state
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new TextView is built on every call, and the float textSize setter takes scaled
        // pixels.
        val tripItemTextView = TextView(parent.context)
        val tripItem = spinnerTripItemList[position]

        tripItemTextView.textSize = 16f
        val headerText = StringUtils.getWeekOfTimeFormatted(parent.context, tripItem.tripTime.time)
        // The resource string is parsed as HTML, so markup inside it styles the text; with 3 trips
        // for the day and tripIndex 0 the header carries trip number 3 and total 3.
        tripItemTextView.text = BaseStringUtils.fromHtml(context.resources.getString(
                R.string.car_trip_details_header, headerText,
                tripItem.totalTripsForDay - tripItem.tripIndex,
                tripItem.totalTripsForDay))
        return tripItemTextView
    }

    // Show all trip numbers and times with the first trip of the day's date in the spinner expanded state
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dropDownView = LayoutInflater.from(parent.context).inflate(R.layout.car_trip_details_header_text_layout, parent, false)
        val dateTextView: TextView = dropDownView.findViewById(R.id.date_text_view)
        val tripNumberTimeTextView: TextView = dropDownView.findViewById(R.id.trip_number_time_text_view)
        val baseLineView: View = dropDownView.findViewById(R.id.base_line_view)
        val indicatorTripItemModel = spinnerTripItemList[position]

        // The date label appears only on the row numbered 1, for example tripIndex 2 when the day
        // has 3 trips.
        if (indicatorTripItemModel.tripIndex == indicatorTripItemModel.totalTripsForDay - 1) {
            dateTextView.visibility = View.VISIBLE
            dateTextView.text = StringUtils.getDateFormatted(parent.context, indicatorTripItemModel.tripTime.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_NUMERIC_DATE)
        }
        // The base line is shown only for tripIndex 0, which is the highest-numbered trip of the
        // day.
        if (indicatorTripItemModel.tripIndex == 0) {
            baseLineView.visibility = View.VISIBLE
        }
        val carTripTimeFormatted = CarUtils.getCarTripTimeFormatted(parent.context, indicatorTripItemModel.tripTime)
        tripNumberTimeTextView.text = context.resources.getString(R.string.car_trip_details_trip_number_time,
                indicatorTripItemModel.totalTripsForDay - indicatorTripItemModel.tripIndex, carTripTimeFormatted)
        return dropDownView
    }
}
