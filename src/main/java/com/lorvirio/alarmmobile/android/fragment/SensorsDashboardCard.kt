/*
 * Configures the sensors dashboard card, which is fed by a GetCurrentStatusNewResponse.
 * cardHasData decides whether the card has data and also records whether only flex sensors exist.
 * getCardTitleResource reads that record, so the title only reflects the response after
 * cardHasData has seen a matching one.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.sensor.SensorsCardInAppPermissionChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse

/**
 * Implementation of the sensors dashboard card.
 */
class SensorsDashboardCard : ReorderableCard {

    override fun getCardDataClass() = GetCurrentStatusNewResponse::class.java

    /**
     * Set only inside cardHasData. It stays false until a matching response arrives, and it keeps
     * its last value when a response of another type or null comes in.
     */
    private var hasOnlyFlexSensors = false

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetCurrentStatusNewResponse) {
            hasOnlyFlexSensors = response.hasOnlyFlexSensors()
            // Whether the card has data depends on non-security sensors, not on the flex flag set
            // just above.
            return response.hasNonSecuritySensors()
        }
        return false
    }

    override fun getCardTitleResource() = if (hasOnlyFlexSensors) R.string.flex_sensors_card_title else R.string.security_sensors

    override fun getPermissionsChecker(): PermissionsChecker = SensorsCardInAppPermissionChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardSensorsFragment()
    }

    override fun getTag(): String {
        return CardSensorsFragment::class.java.canonicalName
    }

    override fun getCardTypeEnum() = 17

    override fun getContainerId() = R.id.card_sensors_container

    override fun getContainerParentId() = R.id.card_sensors_container_parent
}
