/*
 * Renders sensors grouped by partition as a vertical list of header rows and sensor rows. XML
 * attributes set display flags once, at construction. Each setSensorsUI call then discards the old
 * children and rebuilds them. The rebuild filters sensors per arming-state partition, optionally
 * adds a header whose master button gets that partition's row holders, and adds either the sensor
 * rows or an empty-partition placeholder.
 */
package com.lorvirio.alarmmobile.android.feature.security.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.SensorViewHolder
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.util.MasterButtonClickListener
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.HeaderViewWithMasterButton

class SensorStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var canShowAllNoneButtons: Boolean = false
    private var showCheckBox: Boolean = false
    private var showOpenSensorsOnly: Boolean = false
    private var showPartitionsWithNoSensors: Boolean = false
    private var showPrimaryStateText: Boolean = false
    private var usePartitionNameWhenSinglePartition: Boolean = false
    private var usesActiveInHeaderName: Boolean = false

    /**
     * This flag defaults to true, unlike the other flags, so headers are shown unless the XML sets
     * displayHeaderTitle to false.
     */
    private var isHeaderVisible = true

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        if (null != attrs) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                styleable.SensorStatusView
            )

            // indexCount and getIndex cover only attributes actually given a value, so every
            // attribute left out keeps its field initializer.
            val n = typedArray.indexCount
            for (i in 0 until n) {
                val attr = typedArray.getIndex(i)
                when (attr) {
                    styleable.SensorStatusView_canShowAllNoneButtons ->
                        canShowAllNoneButtons = typedArray.getBoolean(attr, false)

                    styleable.SensorStatusView_displayHeaderTitle ->
                        isHeaderVisible = typedArray.getBoolean(attr, true)

                    styleable.SensorStatusView_showCheckBox ->
                        showCheckBox = typedArray.getBoolean(attr, false)

                    styleable.SensorStatusView_showOpenSensorsOnly ->
                        showOpenSensorsOnly = typedArray.getBoolean(attr, false)

                    styleable.SensorStatusView_showPartitionsWithNoSensors ->
                        showPartitionsWithNoSensors = typedArray.getBoolean(attr, false)

                    styleable.SensorStatusView_showPrimaryStateText ->
                        showPrimaryStateText = typedArray.getBoolean(attr, false)

                    styleable.SensorStatusView_usePartitionNameWhenSinglePartition ->
                        usePartitionNameWhenSinglePartition = typedArray.getBoolean(attr, false)

                    styleable.SensorStatusView_usesActiveInHeaderName ->
                        usesActiveInHeaderName = typedArray.getBoolean(attr, false)
                }
            }
            // The TypedArray has to be recycled once every value has been read from it.
            typedArray.recycle()
        }

        orientation = LinearLayout.VERTICAL
    }

    fun setSensorsUI(
        sensorStatusItems: List<SensorStatusPresentable>,
        armingStateItems: List<ArmingStateItem>,
        onSensorClickListener: OnRecyclerViewClickListener<SensorStatusPresentable>?
    ) {

        // The view clears itself first, so calling this again replaces the content instead of
        // appending to it.
        removeAllViews()

        // With no sensors at all the view stays empty, even when showPartitionsWithNoSensors is
        // set.
        if (sensorStatusItems.isEmpty()) {
            return
        }

        armingStateItems.forEach { partitionItem ->

            val masterButtonListeners = ArrayList<MasterButtonClickListener>()
            // A deviceStatus of 3 marks an open sensor
            val deviceItemsToAddForThisPartition: List<SensorStatusPresentable> =
                sensorStatusItems.filter {
                    // A sensor belongs to this partition only by id. For example, with
                    // showOpenSensorsOnly on, a sensor of status 1 is dropped and one of status 3
                    // is kept.
                    it.partitionId == partitionItem.id &&
                            !(showOpenSensorsOnly && it.deviceStatus != 3)
                }

            // A partition with no matching sensors gets a header only when
            // showPartitionsWithNoSensors is set. The all/none buttons are also suppressed for
            // such a partition.
            if (isHeaderVisible && (deviceItemsToAddForThisPartition.isNotEmpty() || showPartitionsWithNoSensors)) {
                val canShowAllNoneButtonInHeader = canShowAllNoneButtons && deviceItemsToAddForThisPartition.isNotEmpty()
                // Add the partition header with the master button listeners
                if (armingStateItems.size != 1) {
                    addHeader(
                        partitionItem.partitionName,
                        canShowAllNoneButtonInHeader,
                        masterButtonListeners
                    )
                } else if (usePartitionNameWhenSinglePartition) {
                    addHeader(
                        partitionItem.partitionName,
                        canShowAllNoneButtonInHeader,
                        masterButtonListeners
                    )
                } else {
                    addHeader(
                        context.resources.getString(if (usesActiveInHeaderName) R.string.active_security_sensors else R.string.security_sensors),
                        canShowAllNoneButtonInHeader,
                        masterButtonListeners
                    )
                }
            }

            // The placeholder is added whether or not a header was shown. With
            // showPartitionsWithNoSensors off, an empty partition adds nothing.
            if (deviceItemsToAddForThisPartition.isEmpty() && showPartitionsWithNoSensors) {
                val emptyPartition = LayoutInflater.from(context)
                    .inflate(R.layout.empty_partition, this, false) as AlarmTextView
                addView(emptyPartition)
            } else {
                // Add a row for each sensor of this partition
                deviceItemsToAddForThisPartition.forEach { sensorStatusPresentable ->
                    val sensorView = LayoutInflater.from(context)
                        .inflate(R.layout.sensors_row, this, false)

                    val holder = SensorViewHolder(
                        sensorView,
                        sensorStatusPresentable,
                        showCheckBox,
                        showPrimaryStateText,
                        onSensorClickListener
                    )
                    addView(holder.itemView)
                    // The header was handed this list before the loop. Each row holder is appended
                    // to it here, after addHeader has returned.
                    masterButtonListeners.add(holder)
                }
            }
        }
    }

    private fun addHeader(
        headerName: String,
        canShowAllNoneButtons: Boolean,
        masterButtonListeners: ArrayList<MasterButtonClickListener>
    ) {
        val deviceHeader = HeaderViewWithMasterButton(context)
        deviceHeader.update(headerName, canShowAllNoneButtons, masterButtonListeners)
        addView(deviceHeader)
    }

    /**
     * This one-argument overload makes each header, row and placeholder added through it
     * focusable.
     */
    override fun addView(child: View) {
        child.isFocusable = true
        super.addView(child)
    }

    fun requestFirstRowAccessibilityFocus() {
        // Child 0 may be a header instead of a sensor row. If the view is empty, getChildAt
        // returns null and nothing happens.
        getChildAt(0)?.performAccessibilityAction(
            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
            null
        )
    }
}
