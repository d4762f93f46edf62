/*
 * Describes the thermostats card for the reorderable dashboard. It supplies fixed container ids, a
 * tag, a title, a card type number and the response class that holds the card's data, and it
 * decides from that response whether there is anything to show. The card's content comes from a
 * new CardThermostatsFragment, and its permissions checker is a ThermostatsPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.thermostat.permission.ThermostatsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class ThermostatsDashboardCard : ReorderableCard {


    override fun getContainerId(): Int {
        return 2113929226
    }

    override fun getTag(): String {
        // The tag is the class name of the same fragment type that provideFragment returns.
        return CardThermostatsFragment::class.java.canonicalName
    }

    override fun getContainerParentId(): Int {
        return 2097152010
    }

    override fun getCardTitleResource(): Int {
        return R.string.menu_thermostats
    }


    override fun getCardTypeEnum(): Int {
        return 4
    }

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetThermostatsListResponse::class.java
    }

    override fun <T:BaseResponse> cardHasData(response: T?): Boolean {
        // Returns true only for a thermostats list response holding at least one thermostat, so
        // null, any other response type or an empty list all give false.
        return response is GetThermostatsListResponse && response.thermostatsList.isNotEmpty()
    }


    override fun getPermissionsChecker(): PermissionsChecker {
        return ThermostatsPermissionsChecker()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardThermostatsFragment()
    }
}
