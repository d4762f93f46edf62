/*
 * Supplies the listener for buzz-open reader requests through a default interface method, so an
 * implementer only needs to override it to swap in another listener. analyticsLocation is nullable
 * here, but the client always passes a non-null string.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.client

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.ButterflyMXBuzzOpenRequestListener
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

interface IntercomRequestListenerProvider {
    fun getButterflyMXBuzzOpenRequestListener(request: BuzzOpenButterflyMXReaderRequest,
                                              alarmApplication: AlarmApplication,
                                              readerId: Int,
                                              analyticsLocation: String?)
        = ButterflyMXBuzzOpenRequestListener(request, alarmApplication, readerId, analyticsLocation)
}
