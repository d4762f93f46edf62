/*
 * A chart tooltip for MPAndroidChart. On each highlight, refreshContent picks a bubble background
 * and a dot tint from the size of the entry's y value. It then places the bubble above or below
 * the dot and writes the date and a formatted value into the bubble. setMarkerBackground records
 * the placement in inverted, and getOffset reads it to line up the dot with the touched point. For
 * that reason, the background step has to run before the chart asks for the offset.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum
import com.lorvirio.alarmmobile.android.feature.wellness.util.DrawableUtils
import com.lorvirio.alarmmobile.android.feature.wellness.util.WellnessChartUtil
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

import java.util.concurrent.TimeUnit
import kotlin.math.abs

class WellnessMarkerView (context: Context) : MarkerView(context, R.layout.wellness_marker_view) {
    private val markerLayout: RelativeLayout = findViewById(R.id.marker_layout)
    private val markerContent: TextView = findViewById(R.id.tv_content)
    private val highlightDot: ImageView = findViewById(R.id.highlight_dot)
    private val drawableUtils = DrawableUtils()

    /**
     * This flag is true when the bubble hangs below the dot. It is set only when a background
     * drawable loads, so a failed load leaves the previous value in place.
     */
    private var inverted = false

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Each entry's data must be an ExtraDataHelper. An entry without one makes this cast
        // throw.
        val dataHelper = e.data as WellnessChartUtil.ExtraDataHelper

        setMarkerBackground(e)
        setMarkerContent(dataHelper)

        // The superclass measures and lays out the marker, so the background and text have to be
        // set before this call.
        super.refreshContent(e, highlight)
    }

    private fun setMarkerBackground(entry: Entry) {
        highlightDot.setImageResource(R.drawable.wellness_circle)

        var drawable: Drawable?
        when {
            // The bands use the absolute value of y: -0.4 is routine, 1.7 is notable and -2.3 is
            // unusual.
            abs(entry.y) < 1 -> {
                drawable = ContextCompat.getDrawable(context, R.drawable.wellness_behavior_tooltip_routine)
                highlightDot.setTint(R.color.routine)
            }
            abs(entry.y) < 2 -> {
                drawable = ContextCompat.getDrawable(context, R.drawable.wellness_behavior_tooltip_notable)
                highlightDot.setTint(R.color.notable)
            }
            else -> {
                drawable = ContextCompat.getDrawable(context, R.drawable.wellness_behavior_tooltip_unusual)
                highlightDot.setTint(R.color.unusual)
            }
        }

        if (drawable != null) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            val paramsLeftRight = markerLayout.layoutParams as RelativeLayout.LayoutParams

            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            val padding = resources.getDimension(R.dimen.wellness_tooltip_padding).toInt()
            // The flip uses the signed y, not the absolute one. So 1.7 gives an inverted notable
            // bubble, while -2.3 gives an unusual bubble that is not inverted.
            if(entry.y > 1.5f) {
                val bg = drawableUtils.getRotatedDrawable(drawable)

                markerLayout.background = bg
                inverted = true
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                // In the inverted case the shift margin moves to the top. Otherwise it sits at the
                // bottom, on the side next to the dot.
                paramsLeftRight.setMargins(0, resources.getDimension(R.dimen.wellness_tooltip_marker_shift).toInt(), 0, 0)
                markerLayout.setPadding(padding, resources.getDimension(R.dimen.wellness_tooltip_marker_inverted_padding).toInt(), padding, padding)
            } else {
                markerLayout.background = drawable
                inverted = false
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                paramsLeftRight.setMargins(0, 0, 0, resources.getDimension(R.dimen.wellness_tooltip_marker_shift).toInt())
                markerLayout.setPadding(padding, padding, padding, padding)
            }

            // Add marker pointer
            highlightDot.layoutParams = params
            // Assigning the mutated params again makes the layout take up the new margins. This
            // cast needs markerLayout's parent to be a RelativeLayout.
            markerLayout.layoutParams = paramsLeftRight
        }
    }

    // Creates and sets the content in the marker
    private fun setMarkerContent(dataHelper: WellnessChartUtil.ExtraDataHelper) {
        // The default text is the rounded value, for example 7.6 becomes "8".
        var tooltipContent = Math.round(dataHelper.value).toString()
        if(dataHelper.subType == BehaviorSubTypeEnum.TOTAL_SLEEP_TIME) {
            // The value is read as minutes and turned into milliseconds for formatting, for
            // example 450 minutes becomes 27,000,000 ms.
            tooltipContent = AlarmDateUtils.getHoursAndMinutes(context, TimeUnit.MINUTES.toMillis(dataHelper.value.toLong()))
        }

        if(dataHelper.subType == BehaviorSubTypeEnum.GO_TO_BED_TIME ||
            dataHelper.subType == BehaviorSubTypeEnum.WAKE_UP_TIME) {
            var value = dataHelper.value
            // Negative values for bedtime and wake-up time are clamped to 0 before conversion and
            // formatting.
            if(value < 0) {
                value = 0f
            }

            val formatTime = BaseDateUtils.convertMinToMs(value)
            tooltipContent = StringUtils.getWellnessTimeFormatted(context, formatTime, false, false)
        }

        // The date and the value are joined with the new-line string resource, so the date appears
        // above the value.
        val markerText = String.format("%s%s%s", dataHelper.date, resources.getString(R.string.new_line_char), tooltipContent)
        markerContent.text = markerText
    }

    override fun getOffset(): MPPointF {
        if(inverted) {
            // The x offset always centers the marker on the point. When inverted, the view moves
            // up by half the dot height so the dot's center, at the top, lands on the point.
            return MPPointF((-(width / 2)).toFloat(), (-highlightDot.height / 2).toFloat())
        } else {
            // The view moves up by its full height minus half the dot, so the bottom dot's center
            // sits on the point. For example, a height of 120 with a 20 px dot gives -110.
            return MPPointF((-(width / 2)).toFloat(), (-height + highlightDot.height / 2).toFloat())
        }
    }

}
