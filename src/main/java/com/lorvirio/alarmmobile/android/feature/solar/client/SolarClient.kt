package com.lorvirio.alarmmobile.android.feature.solar.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Client that issues solar data requests for a location.
 */
interface SolarClient : AlarmClient {

    /**
     * Perform a solar client operation
     * @param selectedCustomerId the customer id for the location
     */
    fun doSolarRequest(selectedCustomerId: Int)
}
