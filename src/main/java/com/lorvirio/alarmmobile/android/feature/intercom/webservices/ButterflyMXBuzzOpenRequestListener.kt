/*
 * Handles the server's reply to a buzz-open reader request. When the token is valid, it asks the
 * application's polling manager to start polling that device for the customer and passes along
 * where the request came from. Nothing extra happens when the request finishes.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.BuzzOpenReaderResponse
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

class ButterflyMXBuzzOpenRequestListener
    (request: BuzzOpenButterflyMXReaderRequest,
     application: AlarmApplication,
            private val deviceId: Int,
            private val comingFrom: String?
) : BaseModelRequestListener<BuzzOpenReaderResponse?>(request, application) {

    override fun doRequestFinished() {}

    // The response body is ignored, so only the constructor's deviceId and comingFrom decide what
    // gets polled.
    override fun notifyTokenValid(response: BuzzOpenReaderResponse?) {
        mApplication.uberPollingManager.startPollingButterflyMxBuzzOpenReaders(deviceId, customerId,
            comingFrom)
    }
}
