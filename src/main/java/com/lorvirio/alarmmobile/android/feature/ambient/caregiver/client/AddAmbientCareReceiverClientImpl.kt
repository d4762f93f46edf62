/*
 * Turns calls to add a care receiver or its profile picture into request objects and hands them to
 * the base client's queue. Both methods read the selected customer ID from the application at call
 * time, so each request goes to whichever customer is selected then. Only the add-receiver
 * request's class name is reported as relevant. The profile picture request is queued the same
 * way, but isUpdateRelevant does not match its class name.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.AddAmbientCareReceiverProfilePictureRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.AddAmbientCareReceiverRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class AddAmbientCareReceiverClientImpl(application: AlarmApplication,
                                       requestProcessor: IRequestProcessor,
                                       clientListener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, clientListener), AddAmbientCareReceiverClient {

    /**
     * Compares canonical class names, so a null name or any other request class returns false.
     */
    override fun isUpdateRelevant(requestObjClassName: String?): Boolean {
        return AddAmbientCareReceiverRequest::class.java.canonicalName == requestObjClassName
    }

    override fun doAddAmbientCareReceiverRequest(loginName: String,
                                                 emailAddress: String,
                                                 locationName: String,
                                                 address1: String,
                                                 address2: String,
                                                 city: String,
                                                 state: String,
                                                 zip: String,
                                                 country: String) {
        val customerId = mAlarmApplication.selectedCustomerId

        // The customer ID comes first, followed by the interface parameters in their declared
        // order.
        val requestObject = AddAmbientCareReceiverRequest(customerId,
                loginName, emailAddress, locationName,
                address1, address2, city,
                state, zip, country)

        queueBaseModelRequest(requestObject)
    }

    override fun doAddAmbientCareReceiverProfilePictureRequest(locationId: Int,
                                                               imageType: String,
                                                               encodedImage: String) {
        val customerId = mAlarmApplication.selectedCustomerId
        val requestObject = AddAmbientCareReceiverProfilePictureRequest(customerId,
                locationId, imageType, encodedImage)
        queueBaseModelRequest(requestObject)
    }
}
