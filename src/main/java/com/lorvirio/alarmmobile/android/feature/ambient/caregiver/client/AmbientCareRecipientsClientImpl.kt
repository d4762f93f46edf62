/*
 * Fetches the list of care receivers by building a request for the currently selected customer and
 * queueing it through the base client. The constructor accepts nullable arguments and passes them
 * straight to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.GetAmbientCareReceiversListRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class AmbientCareRecipientsClientImpl(alarmApplication: AlarmApplication?, requestProcessor: IRequestProcessor?, clientListener: AlarmClient.AlarmClientListener?)
    : AlarmClientImpl(alarmApplication, requestProcessor, clientListener), AmbientCareRecipientsClient {

    /**
     * Only updates for the list request are relevant; a null name never matches.
     */
    override fun isUpdateRelevant(requestObjClassName: String?): Boolean {
        return requestObjClassName == GetAmbientCareReceiversListRequest::class.java.canonicalName
    }

    override fun doGetAmbientCareReceiversList() {
        val customerId = mAlarmApplication.selectedCustomerId
        val requestObject = GetAmbientCareReceiversListRequest(customerId)
        queueBaseModelRequest(requestObject)
    }
}
