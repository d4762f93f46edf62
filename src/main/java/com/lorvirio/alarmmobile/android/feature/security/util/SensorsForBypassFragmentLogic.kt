package com.lorvirio.alarmmobile.android.feature.security.util

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem

class SensorsForBypassFragmentLogic {

    /**
     * Get the list of SensorStatusItem which support bypassing.  Optionally also filter by
     * devices that support immediate bypassing
     *
     * @param response The response from a GetSecuritySystemList
     * @param showImmediateBypassSensorsOnly Boolean to filter by immediate bypass or not
     * @return A list of SensorStatusItem which meets the filter criteria
     */
    fun getSensorsForBypassSensorsFragment(response: GetSecuritySystemListResponse, showImmediateBypassSensorsOnly: Boolean): ArrayList<SensorStatusItem> {
        return getSensorsForBypassSensorsFragment(response.sensorStatusItems, showImmediateBypassSensorsOnly)
    }

    /**
     * The same filter over a sensor list, e.g. the one of a GetSensorStatusItemListResponse.
     */
    fun getSensorsForBypassSensorsFragment(sensors: List<SensorStatusItem>, showImmediateBypassSensorsOnly: Boolean): ArrayList<SensorStatusItem> {
        // Wrapped in a new ArrayList because callers expect a mutable ArrayList. An empty sensor
        // list yields an empty result.
        return ArrayList(sensors.filter {
            // The immediate-bypass check applies only when filtering is requested; with the flag
            // false, every bypassable sensor passes.
            it.supportsBypass() and (!showImmediateBypassSensorsOnly || it.sensorSupportsImmediateBypassing())
        })
    }

    companion object {
        /**
         * Shared instance for callers that keep none of their own; the logic holds no state.
         */
        @JvmField
        val INSTANCE = SensorsForBypassFragmentLogic()
    }
}
