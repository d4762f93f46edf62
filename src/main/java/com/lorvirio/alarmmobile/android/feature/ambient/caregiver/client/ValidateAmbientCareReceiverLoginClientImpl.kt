/*
 * Checks a care receiver login by email. The request pairs the email with the customer ID selected
 * in the application when the call is made, and it is queued through the base client. Updates
 * count as relevant only when their request class name equals this request's canonical name.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.ValidateAmbientCareReceiverLoginRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class ValidateAmbientCareReceiverLoginClientImpl(application: AlarmApplication,
                                                 requestProcessor: IRequestProcessor,
                                                 clientListener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, clientListener), ValidateAmbientCareReceiverLoginClient {

    override fun isUpdateRelevant(requestObjClassName: String?): Boolean {
        return ValidateAmbientCareReceiverLoginRequest::class.java.canonicalName == requestObjClassName
    }

    override fun doValidateAmbientCareReceiverLoginRequest(email: String) {
        // Read on each call rather than stored, so a customer switch between calls is picked up.
        val customerId = mAlarmApplication.selectedCustomerId

        val requestObject = ValidateAmbientCareReceiverLoginRequest(customerId, email)

        queueBaseModelRequest(requestObject)
    }
}
