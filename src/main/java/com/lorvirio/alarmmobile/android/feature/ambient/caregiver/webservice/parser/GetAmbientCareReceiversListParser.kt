/*
 * Parses the care-receiver list reply under the tag acrl. parseInnerNode hands an acrs child to a
 * new AmbientCareReceiverListParser, which turns each acr entry into an item. The resulting list
 * is stored on the response.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parses the GetAmbientCareReceiversList response.
 */
class GetAmbientCareReceiversListParser : BaseResponseParser<GetCareReceiversListResponse>() {
    override fun doParse(parser: XmlPullParser): GetCareReceiversListResponse {
        val response = GetCareReceiversListResponse()
        parseResponse("acrl", response, parser)
        return response
    }

    override fun parseInnerNode(nodeName : String?, response : GetCareReceiversListResponse, parser : XmlPullParser) {
        if (nodeName == "acrs") {
            val careReceiverListParser = AmbientCareReceiverListParser()

            val listResponse = careReceiverListParser.parse(parser)

            response.ambientCareReceiverItems = listResponse

        }
        else {
            // Any other node name, including null, falls back to the base inner-node handling.
            super.parseInnerNode(nodeName, response, parser)
        }
    }
}
