package com.lorvirio.alarmmobile.android.feature.gates.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

import java.util.ArrayList

/*
 * Follows standard alarm client communication patterns. Most data caching is managed in legacy
 * AlarmApplication.
 */
interface GatesClient : AlarmClient {

    /**
     * Controls the opening and closing of gates.
     * @param customerId The customer we are controlling gates for.
     * @param gateIds The gates being controlled.
     * @param command An Int used by the web service to determine what type of operations the gate
     * will perform.
     * @param startPollingAfter If true, application will start polling after this action. Otherwise
     * they will not.
     */
    fun openCloseGatesRequest(customerId: Int, gateIds: ArrayList<Int>, command: Int,
                              startPollingAfter: Boolean)

}
