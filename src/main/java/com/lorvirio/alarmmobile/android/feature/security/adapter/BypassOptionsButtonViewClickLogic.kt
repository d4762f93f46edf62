package com.lorvirio.alarmmobile.android.feature.security.adapter

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.CollectionUtils
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem

/**
 * Decides whether the bypass screen may open, from sensor bypass support, partition arming state
 * and any pending state change tracked by the polling manager.
 */
class BypassOptionsButtonViewClickLogic(private val uberPollingManager: UberPollingManager) {
    /**
     * Runs logic on the given [ArmingStateItem] list and the bypassable sensors found
     * in the given response to determine whether or not we can bypass anything currently
     * based on the system's desired states (current state if we aren't already changing
     * states). We will determine whether or not we can legitamately start the Bypass
     * Fragment based on if anything in the Partitions list is currently bypass-able
     * and its desired state allows bypassing as well.
     *
     * @param response The GetSecuritySystemListResponse object for
     * the System that has been selected. We will pull the list of bypassable
     * sensors out of here and filter things down
     * @param partitions The list of ArmingStateItems for which we will iterate and determine
     * what the current/desired state of the partitions are. These will be compared
     * to see if anything is currently bypassable.
     *
     * @return True if we can start the Bypass fragment if we determine there is something
     * that is currently bypassable based on the states of the given partitions,
     * false otherwise
     */
    fun canStartBypassFragment(response: GetSecuritySystemListResponse,
                               partitions: ArrayList<ArmingStateItem>?): Boolean {
        return canStartBypassFragment(response.sensorStatusItems, partitions)
    }

    /**
     * The same check over a sensor list, e.g. the one of a GetSensorStatusItemListResponse.
     */
    fun canStartBypassFragment(sensorStatusItemList: List<SensorStatusItem>,
                               partitions: ArrayList<ArmingStateItem>?): Boolean {

        val bypassableSensors = ArrayList<SensorStatusItem>()

        // populating the list with the sensors that are both bypassable and can be immediately bypass-able
        for (sensor in sensorStatusItemList) {
            // A sensor counts only when it supports bypass and can be bypassed immediately; either
            // flag alone leaves it out.
            if (sensor.supportsBypass() && sensor.sensorSupportsImmediateBypassing()) {
                bypassableSensors.add(sensor)
            }
        }

        // With no qualifying sensors no partition can pass, so the partition scan is skipped
        // entirely.
        if (CollectionUtils.isNullOrEmpty(bypassableSensors)) {
            // we can't bypass anything - the bypassable sensors list is empty...we aren't able to bypass any sensors
            return false
        }

        // A null partition list falls through to false, the same as an empty one.
        if (partitions != null) {
            // iterate through all partitions
            for (partition in partitions) {
                // assume current state unless  we are changing states currently
                var armingState = partition.armingState
                // if we are currently transitioning states then get the desired state
                // instead
                if (uberPollingManager.pollingPartitionIds.contains(partition.id)) {
                    // While a partition is being polled for a state change, its target state is
                    // checked instead of its current one, so bypass follows where the system is
                    // heading.
                    armingState = uberPollingManager.getDesiredPartitionState(partition.id)
                }
                // determine if we can bypass these sensors given current/desired state
                // while transitioning
                var canBypass = false
                // The first entry matching the state decides; a matching entry with
                // isSystemBypassible false leaves canBypass false but the loop keeps looking.
                for (state in partition.armingStateBypassList) {
                    if (armingState == state.armingState && state.isSystemBypassible) {
                        canBypass = true
                        break
                    }
                }
                var containsID = false
                // if this partition is bypass-able AND it contains the sensor ID
                // of a bypass-able sensor, then enable bypass do the thing
                for (sensor in bypassableSensors) {
                    // A partition qualifies only if at least one bypassable sensor belongs to it,
                    // matched by partition id.
                    if (partition.id == sensor.partitionDeviceId) {
                        containsID = true
                        break
                    }
                }
                // One partition meeting both conditions is enough; the rest are not examined.
                if (containsID && canBypass) {
                    return true
                }
            }
        }

        return false
    }
}
