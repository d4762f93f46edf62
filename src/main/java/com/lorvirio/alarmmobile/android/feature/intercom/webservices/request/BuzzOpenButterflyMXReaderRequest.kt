/*
 * Reuses the generic buzz-open reader request with its customer and reader ids and changes only
 * the action name sent.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.request

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest

class BuzzOpenButterflyMXReaderRequest(customerId: Int, readerId: Int) :
    BuzzOpenReaderRequest(customerId, readerId) {

    override fun getAction(): String? {
        return "BuzzOpenButterflyMXReader"
    }
}
