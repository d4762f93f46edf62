/*
 * Declares the client calls that load a monitoring account's contact list and save its contact
 * order.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface CSEmergencyContactsClient : AlarmClient {

    fun doGetCSContactListRequest(accountId: Int)

    /**
     * Takes the contact ids as two separate lists, one for ECV contacts and one for the rest.
     */
    fun doSetCSContactsOrderRequest(accountId: Int, ecvContactIds: List<String>, nonEcvContactIds: List<String>)
}
