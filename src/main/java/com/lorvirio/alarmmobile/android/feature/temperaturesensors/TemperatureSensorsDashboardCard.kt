/*
 * Describes the remote temperature sensor card on the reorderable dashboard. It takes its data
 * from the dashboard response and counts as having data only when that response says to show the
 * card. It also supplies the fragment, permission checker, title, tag and container ids for
 * placing the card.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class TemperatureSensorsDashboardCard : ReorderableCard {
    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetDashboardResponse::class.java
    }

    /**
     * Returns false for any other response type and for null, since the is-check fails for both.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return response is GetDashboardResponse && response.showRemoteTempSensorMobileAppCard()
    }

    override fun getPermissionsChecker(): PermissionsChecker {
        return TemperatureSensorsPermissionChecker()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardTemperatureSensorsFragment()
    }

    /**
     * The tag is the canonical class name of the fragment that provideFragment creates, so the two
     * stay in step.
     */
    override fun getTag(): String {
        return CardTemperatureSensorsFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.remote_temp_sensors
    }

    override fun getCardTypeEnum(): Int {
        return 26
    }

    override fun getContainerId(): Int {
        return R.id.container_dashboard_temperature_sensors
    }

    override fun getContainerParentId(): Int {
        return R.id.temperature_sensor_card_position
    }

}
