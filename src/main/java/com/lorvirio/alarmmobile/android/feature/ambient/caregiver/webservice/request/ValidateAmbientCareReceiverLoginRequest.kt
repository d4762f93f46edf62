/*
 * Builds a token-authenticated request that sends one LoginName field for the customer. It reads
 * the reply back as a ValidateAmbientCareReceiverLoginResponse, which exposes an isValid flag.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.ValidateAmbientCareReceiverLoginResponseParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class ValidateAmbientCareReceiverLoginRequest(customerId: Int,
                                              loginName: String) : BaseTokenRequest<ValidateAmbientCareReceiverLoginResponse>(customerId) {

    init {
        setPostData("LoginName", loginName)
    }

    override fun getAction(): String {
        return "ValidateAmbientCareGiverLogin"
    }

    override fun doParseXml(parser: XmlPullParser): ValidateAmbientCareReceiverLoginResponse {
        // A fresh parser is created per call, and the cast throws ClassCastException if its result
        // is another type.
        return ValidateAmbientCareReceiverLoginResponseParser().parse(parser) as ValidateAmbientCareReceiverLoginResponse
    }
}
