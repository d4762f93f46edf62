/*
 * Parses the XML reply to a customer-permissions request into a GetCustomerPermissionsResponse.
 * doParse creates an empty response and passes it, with the expected root node name, to the base
 * class's parseResponse to be filled from the parser.
 */
package com.lorvirio.alarmmobile.android.feature.msa.webservice.parser

import com.lorvirio.alarmmobile.android.feature.msa.webservice.response.GetCustomerPermissionsResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetCustomerPermissionsResponseParser : BaseResponseParser<GetCustomerPermissionsResponse>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): GetCustomerPermissionsResponse {
        val response = GetCustomerPermissionsResponse()
        parseResponse(RESPONSE_NODE, response, parser)
        return response
    }

    companion object {

        /**
         * Root element name that parseResponse is given for this reply.
         */
        private val RESPONSE_NODE = "gcpr"
    }
}
