/*
 * Reads the add-care-receiver reply. The base parseResponse walks it under the tag aacr, and
 * parseAttributes extends the base attribute reading with the id of the newly added receiver.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parses the AddAmbientCareReceiver response.
 */
class AddAmbientCareReceiverResponseParser : BaseResponseParser<AddAmbientCareReceiverResponse>() {

    override fun doParse(parser: XmlPullParser): AddAmbientCareReceiverResponse {
        val response = AddAmbientCareReceiverResponse()
        parseResponse("aacr", response, parser)
        return response
    }

    override fun parseAttributes(response: AddAmbientCareReceiverResponse?, parser: XmlPullParser) {
        super<BaseResponseParser>.parseAttributes(response, parser)
        // The base attributes are read first. -1 is the default passed to getInteger for crid.
        // With a null response, the safe call sets nothing.
        response?.careReceiverId = getInteger(parser, "crid", -1)
    }
}
