/*
 * A stateless factory object that builds the three intercom requests from a customer ID plus
 * per-call arguments. IntercomClientImpl uses it by default.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.client

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest
import com.lorvirio.alarmmobile.android.webservice.request.CreateDefaultNotificationRequest

object IntercomRequestProvider {
    fun getBuzzOpenButterflyMXReaderRequest(customerId: Int, readerId: Int) = BuzzOpenButterflyMXReaderRequest(customerId, readerId)

    fun getGetButterflyMXReadersListRequest(customerId: Int, refresh: Boolean) = GetButterflyMXReadersListRequest(customerId, refresh)

    /**
     * After the customer ID, the default-notification request always gets the fixed values -1 and
     * 82.
     */
    fun getCreateDefaultNotificationRequest(customerId: Int) = CreateDefaultNotificationRequest(customerId, -1, 82)
}
