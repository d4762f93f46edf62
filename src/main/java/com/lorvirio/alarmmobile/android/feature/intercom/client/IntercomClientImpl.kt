/*
 * Implements the intercom client on top of AlarmClientImpl. Each call builds its request through
 * the request provider, stamped with the application's selected customer ID, and queues it with
 * queueBaseModelRequest. Both providers are constructor parameters with defaults, so they can be
 * replaced. isUpdateRelevant limits the updates this client reacts to to four request class names.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.client

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.CreateDefaultNotificationRequest
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * By default it uses the shared IntercomRequestProvider object and an anonymous
 * IntercomRequestListenerProvider that keeps the interface's default listener factory.
 */
class IntercomClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?,
    private val requestProvider: IntercomRequestProvider = IntercomRequestProvider,
    private val requestListenerProvider: IntercomRequestListenerProvider = object : IntercomRequestListenerProvider {}
) : AlarmClientImpl(application, processor, listener), IntercomClient {

    // DashboardRequest is in this list even though no method in this class queues one.
    private val relevantRequests = listOf(BuzzOpenButterflyMXReaderRequest::class.java.canonicalName,
        GetButterflyMXReadersListRequest::class.java.canonicalName,
        DashboardRequest::class.java.canonicalName,
        CreateDefaultNotificationRequest::class.java.canonicalName)

    // A null name, or any name not in the list, yields false.
    override fun isUpdateRelevant(canonicalName: String?): Boolean {
        return relevantRequests.contains(canonicalName)
    }

    // Unlike the other two calls, the caller passes no listener here. The listener provider builds
    // one from the request, the application, the reader ID and the analytics location.
    override fun doBuzzOpenReaderRequest(readerId: Int, analyticsLocation: String) {
        val request = requestProvider.getBuzzOpenButterflyMXReaderRequest(mAlarmApplication.selectedCustomerId, readerId)
        queueBaseModelRequest(request, requestListenerProvider.getButterflyMXBuzzOpenRequestListener(request, mAlarmApplication, readerId, analyticsLocation))
    }

    // The refresh flag is carried on the request, and a null listener is handed to
    // queueBaseModelRequest as it is.
    override fun doGetButterflyMXReaderListRequest(refresh: Boolean, listener: BaseModelRequestListener<GetButterflyMXReadersListResponse>?) {
        queueBaseModelRequest(requestProvider.getGetButterflyMXReadersListRequest(mAlarmApplication.selectedCustomerId, refresh), listener)
    }

    override fun doCreateDefaultNotificationRequest(listener: BaseModelRequestListener<CreateDefaultNotificationResponse>?) {
        queueBaseModelRequest(requestProvider.getCreateDefaultNotificationRequest(mAlarmApplication.selectedCustomerId), listener)
    }
}
