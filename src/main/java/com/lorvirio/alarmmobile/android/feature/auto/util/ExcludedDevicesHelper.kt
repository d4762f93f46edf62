package com.lorvirio.alarmmobile.android.feature.auto.util

import com.lorvirio.alarmmobile.android.feature.auto.AndroidAutoPreferencesAdapter
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

/**
 * The car shows partitions, locks and garage doors only. The message about the devices it leaves
 * out is shown once, and only when the cached dashboard holds such devices.
 */
class ExcludedDevicesHelper {

    fun shouldShowExcludedDevicesMessage(appInstance: AlarmApplication): Boolean {
        if (AndroidAutoPreferencesAdapter(appInstance.context).hasShownExcludedDevicesMessage()) {
            return false
        }
        val dashboard = appInstance.getCachedResponse(GetDashboardResponse::class.java) ?: return false
        return hasExcludedDevices(dashboard)
    }

    fun hasExcludedDevices(dashboard: GetDashboardResponse): Boolean =
        !dashboard.lightItems.isNullOrEmpty()
            || !dashboard.thermostatItems.isNullOrEmpty()
            || !dashboard.gateItems.isNullOrEmpty()
            || !dashboard.shadeItems.isNullOrEmpty()
            || !dashboard.waterMeterValveItems.isNullOrEmpty()
}
