/*
 * Turns the add-profile-picture reply into an AddAmbientCareReceiverProfilePictureResponse using
 * only the shared base parsing, since no attribute or inner-node hook is overridden here.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverProfilePictureResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parses the AddAmbientCareReceiverProfilePicture response.
 */
class AddAmbientCareReceiverProfilePictureResponseParser : BaseResponseParser<AddAmbientCareReceiverProfilePictureResponse>() {
    override fun doParse(parser: XmlPullParser): AddAmbientCareReceiverProfilePictureResponse {
        val response = AddAmbientCareReceiverProfilePictureResponse()
        // The new response is filled by the base parseResponse under the tag acrp and then
        // returned.
        parseResponse("acrp", response, parser)
        return response
    }
}
