@file:JvmName("UberPollingAnalyticsHelper")

package com.lorvirio.alarmmobile.android.util

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem

/*
 * Helpers to dynamically build a [Bundle] for analytics. This will contain information
 * about the updates which were completed in the last polling response.
 */

/**
 * Convenience method to load lock request statuses into a Bundle to be tracked in analytics
 *
 * @param data the aggregated data from the last poll response
 * @param bundle the bundle to interact with
 * @return the updated bundle
 */
fun getLockUpdatesBundle(data: List<LockItem>?, bundle: Bundle): Bundle {
    val values: ArrayList<Int> = ArrayList()
    if (data != null) {
        // One status is added per lock, duplicates included, in list order.
        for (lockItem in data) {
            values.add(lockItem.lockStatus)
        }
    }
    // A null list stores an empty list, so the key is always present.
    bundle.putIntegerArrayList("COMPLETED_LOCK_STATUSES", values)
    return bundle
}

/**
 * Convenience method to load garage door request statuses into a Bundle to be tracked in analytics
 *
 * @param data the aggregated data from the last poll response
 * @param bundle the bundle to interact with
 * @return the updated bundle
 */
fun getGarageUpdatesBundle(data: List<GarageDoorItem>?, bundle: Bundle): Bundle {
    val values: ArrayList<Int> = ArrayList()
    if (data != null) {
        for (garageItem in data) {
            values.add(garageItem.garageDoorStatus)
        }
    }
    // A null list stores an empty list, so the key is always present.
    bundle.putIntegerArrayList("COMPLETED_GARAGE_DOOR_STATUSES", values)
    return bundle
}

/**
 * Convenience method to load gate requests into a Bundle to be tracked in analytics
 *
 * @param data the aggregated data from the last poll response
 * @param bundle the bundle to interact with
 * @return the updated bundle
 */
fun getGateUpdatesBundle(data: List<GateItem>?, bundle: Bundle): Bundle {
    val values: ArrayList<Int> = ArrayList()
    if (data != null) {
        for (gateItem in data) {
            values.add((gateItem.gateStatus))
        }
    }
    // A null list stores an empty list, so the key is always present.
    bundle.putIntegerArrayList("COMPLETED_GATE_STATUSES", values)
    return bundle
}


/**
 * Convenience method to load completed alarm panel requests into a Bundle to be tracked in analytics
 *
 * @param completedRequests the aggregated data from the last poll response
 * @param bundle the bundle to interact with
 * @return the updated bundle
 */
fun getArmingUpdatesBundle(
    completedRequests: List<ArmingStateItem?>?, bundle: Bundle
): Bundle {
    val values = ArrayList<Int>()

    if (completedRequests != null) {
        for (completedRequest in completedRequests) {
            // Throws if the list holds a null entry.
            val armingViewType: ArmingStateEnum = completedRequest!!.armingState
            values.add(armingViewType.value)
        }
    }

    // A null list stores an empty list, so the key is always present.
    bundle.putIntegerArrayList("COMPLETED_ARMING_STATES", values)

    return bundle
}

/**
 * Convenience method to build a bundle of thermostat information for analytics logging
 *
 * @param thermostatData the collected thermostat data from polling
 * @param completedThermostatData the completed items from the latest poll response
 * @param bundle the bundle to interact with
 * @return the updated bundle
 */
fun getThermostatUpdatesBundle(
    thermostatData: List<ThermostatItem>?,
    completedThermostatData: List<ThermostatItem>?,
    bundle: Bundle
): Bundle {
    val values: ArrayList<Int> = ArrayList()
    var setpointsCount = 0
    if (thermostatData != null) {
        for (item in thermostatData) {
            if (completedThermostatData != null) {
                // Compares every pair, so the cost grows with the product of the two list sizes.
                for (completedItem in completedThermostatData) {
                    if (item.id == completedItem.id) {
                        // Records the older mode from thermostatData, not the mode that was just
                        // completed.
                        if (item.temperatureMode != completedItem.temperatureMode) {
                            values.add(item.temperatureMode)
                        }
                        // A change to either setback counts once per matched pair.
                        if (item.acSetBack != completedItem.acSetBack || item.heaterSetBack != completedItem.heaterSetBack) {
                            setpointsCount++
                        }

                    }
                }
            }
        }
    }
    // Both keys are always written, even when either list is null.
    bundle.putIntegerArrayList("COMPLETED_THERMOSTAT_MODES", values)
    bundle.putInt("COMPLETED_THERMOSTAT_SETPOINTS_COUNT", setpointsCount)
    return bundle
}
