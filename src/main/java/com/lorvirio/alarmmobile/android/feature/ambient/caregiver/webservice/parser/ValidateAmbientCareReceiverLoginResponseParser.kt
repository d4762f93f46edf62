/*
 * Parses the login-validation reply under the tag vacgl. It adds one flag, isValid, read from iv,
 * on top of the base attributes.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Response parser for care receiver login validation.
 */
class ValidateAmbientCareReceiverLoginResponseParser : BaseResponseParser<ValidateAmbientCareReceiverLoginResponse>() {
    override fun doParse(parser: XmlPullParser): ValidateAmbientCareReceiverLoginResponse {
        val response = ValidateAmbientCareReceiverLoginResponse()
        parseResponse("vacgl", response, parser)
        return response
    }

    override fun parseAttributes(response: ValidateAmbientCareReceiverLoginResponse?, parser: XmlPullParser) {
        super.parseAttributes(response, parser)
        // The base attributes are read first. false is the default handed to getBoolean for iv. A
        // null response leaves nothing set.
        response?.isValid = getBoolean(parser, "iv", false)
    }
}
