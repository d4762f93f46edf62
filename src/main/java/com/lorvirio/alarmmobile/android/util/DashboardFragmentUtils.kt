/*
 * Builds the fixed set of dashboard card objects and filters the cards of a dashboard list down to
 * those a user can edit and that are currently able to show. getDashboardCards creates fresh card
 * instances on every call, in a fixed order. forEachEditableDashboardCard looks up each list
 * item's card through AlarmApplication, then checks permissions, cached response data and the
 * card's own display rule before handing the item to the caller's action, reporting whether any
 * item was acted on.
 */
@file:JvmName("DashboardFragmentUtils")

package com.lorvirio.alarmmobile.android.util

import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlDashboardCard
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment.AmbientCareGiverDashboardCard
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioDashboardCard
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsDashboardCard
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment.DailySummaryDashboardCard
import com.lorvirio.alarmmobile.android.feature.eventmessage.fragment.EventMessageDashboardCard
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsDashboardCard
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesDashboardCard
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDashboardCard
import com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment.IntercomDashboardCard
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityDashboardCard
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarDashboardCard
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.fragment.SystemRemindersDashboardCard
import com.lorvirio.alarmmobile.android.feature.temperaturesensors.TemperatureSensorsDashboardCard
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsDashboardCard
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.IssuesDashboardCard
import com.lorvirio.alarmmobile.android.feature.water.ui.fragment.WaterV2DashboardCard
import com.lorvirio.alarmmobile.android.fragment.ActionSetDashboardCard
import com.lorvirio.alarmmobile.android.fragment.AddCardsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.AlarmsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.BusinessHourDashboardCard
import com.lorvirio.alarmmobile.android.fragment.ContactUsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.fragment.DoorbellDashboardCard
import com.lorvirio.alarmmobile.android.fragment.EnergyDashboardCard
import com.lorvirio.alarmmobile.android.fragment.IrrigationDashboardCard
import com.lorvirio.alarmmobile.android.fragment.LightsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.LocksDashboardCard
import com.lorvirio.alarmmobile.android.fragment.MyDealerDashboardCard
import com.lorvirio.alarmmobile.android.fragment.NoCardsContactSupportCard
import com.lorvirio.alarmmobile.android.fragment.SensorsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.ShadesDashboardCard
import com.lorvirio.alarmmobile.android.fragment.TasksDashboardCard
import com.lorvirio.alarmmobile.android.fragment.UiThemeTestDashboardCard
import com.lorvirio.alarmmobile.android.fragment.UpsellDashboardCard
import com.lorvirio.alarmmobile.android.fragment.VideoDashboardCard
import com.lorvirio.alarmmobile.android.fragment.WaterDashboardCard
import com.lorvirio.alarmmobile.android.fragment.WeatherDashboardCard
import com.lorvirio.alarmmobile.android.fragment.WellnessDashboardCard
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem

fun getDashboardCards(): ArrayList<DashboardCard> {
    // A new list with new card instances is built on each call, so callers may change it without
    // affecting other callers; the order below is the order callers receive.
    val dashboardCardsList = arrayListOf<DashboardCard>()
    dashboardCardsList.addAll(arrayListOf(
        AlarmsDashboardCard(),
        IssuesDashboardCard(),
        BusinessHourDashboardCard(),
        SensorsDashboardCard(),
        ActionSetDashboardCard(),
        AddCardsDashboardCard(),
        NoCardsContactSupportCard(),
        SecurityDashboardCard(),
        ImageSensorDashboardCard(),
        LocksDashboardCard(),
        GarageDoorsDashboardCard(),
        GatesDashboardCard(),
        VideoDashboardCard(),
        DoorbellDashboardCard(),
        LightsDashboardCard(),
        ThermostatsDashboardCard(),
        WeatherDashboardCard(),
        EnergyDashboardCard(),
        WaterDashboardCard(),
        ContactUsDashboardCard(),
        IrrigationDashboardCard(),
        WellnessDashboardCard(),
        UpsellDashboardCard(),
        MyDealerDashboardCard(),
        CarsDashboardCard(),
        AccessControlDashboardCard(),
        AudioDashboardCard(),
        TemperatureSensorsDashboardCard(),
        SystemRemindersDashboardCard(),
        DailySummaryDashboardCard(),
        EventMessageDashboardCard(),
        SolarDashboardCard(),
        ShadesDashboardCard(),
        WaterV2DashboardCard(),
        TasksDashboardCard(),
        IntercomDashboardCard(),
        AmbientCareGiverDashboardCard()
    ))
    if ("release" == "embedded") {
        // Index 0 places the theme test card ahead of every other card when the condition holds.
        dashboardCardsList.add(0, UiThemeTestDashboardCard())
    }

    return dashboardCardsList
}

/**
 * Iterates over all editable cards in the current CardList and selects only those for which
 * there are permissions and data.
 *
 * @param cards            - list of all cards in the current CardList (selected and unselected)
 * @param selectedOnly     - don't execute actions unless the card is selected
 * @param executeOnCard  - action for iterator to take on selected cards
 * @return - true if the action was executed on at least one card
 */
fun forEachEditableDashboardCard(
    cards: List<DashboardCardListItem>,
    alarmApplication: AlarmApplication,
    selectedOnly: Boolean,
    executeOnCard: (DashboardCardListItem) -> Unit
): Boolean {
    // Set only when the action actually runs, so an empty list, or one where no item passes every
    // check, returns false.
    var hasData = false

    cards.forEach { item ->
        if (item.isUserEditable) {
            // cardType keys the fragment lookup; the fragment's cardDataClass then keys the cached
            // response passed to cardHasData.
            val adcFragment = alarmApplication.getDashboardCardFragment(item.cardType)
            // A card type for which getDashboardCardFragment gives null is skipped without error.
            adcFragment?.let {
                // The checks short-circuit in order: the cached response is looked up only after
                // permissions pass, and shouldShowCard runs only when the card has data. A null
                // permissions checker throws NullPointerException here. A new
                // MultiSystemAccessManager is created for every item checked.
                if (MultiSystemAccessManager().hasSufficientPermissions(adcFragment.getPermissionsChecker()!!)
                    && adcFragment.cardHasData(
                        alarmApplication.getCachedResponse(
                            adcFragment.cardDataClass
                        )
                    )
                    && adcFragment.shouldShowCard(alarmApplication)
                ) {
                    // With selectedOnly false every qualifying item is acted on; with it true
                    // unselected items are skipped, e.g. three qualifying items of which one is
                    // selected run the action once, and only that run sets hasData.
                    if (!selectedOnly || item.isSelected) {
                        executeOnCard(item)
                        hasData = true
                    }
                }
            }
        }
    }
    return hasData
}
