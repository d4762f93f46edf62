/*
 * Implements the contact-list client by wrapping each call in a request object and queueing it
 * through the inherited queueBaseModelRequest. isUpdateRelevant matches only those two request
 * types, so this client reacts only to updates for the requests it sends.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.SetCSContactsOrderRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CSEmergencyContactsClientImpl(application: AlarmApplication?,
                                    processor: IRequestProcessor?,
                                    listener: AlarmClient.AlarmClientListener?)
    : AlarmClientImpl(application, processor, listener), CSEmergencyContactsClient {

    override fun doGetCSContactListRequest(accountId: Int) {
        queueBaseModelRequest(GetCSContactListRequest(accountId))
    }

    /**
     * Each list is copied into a new ArrayList, so later changes to the caller's lists do not
     * alter the queued request.
     */
    override fun doSetCSContactsOrderRequest(accountId: Int, ecvContactIds: List<String>, nonEcvContactIds: List<String>) {
        val request = SetCSContactsOrderRequest(accountId, ArrayList(ecvContactIds), ArrayList(nonEcvContactIds))
        queueBaseModelRequest(request)
    }

    /**
     * Compares against the canonical class names of both request types. Any other name returns
     * false, and so does null.
     */
    override fun isUpdateRelevant(s: String?): Boolean {
        return s == GetCSContactListRequest::class.java.canonicalName
                || s == SetCSContactsOrderRequest::class.java.canonicalName
    }
}
