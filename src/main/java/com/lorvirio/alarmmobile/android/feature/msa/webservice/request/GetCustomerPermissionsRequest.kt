/*
 * Defines the token-based web service call that fetches one customer's permissions. The customer
 * id goes to BaseTokenRequest, getAction names the remote action, and doParseXml turns the reply
 * into a response object through GetCustomerPermissionsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.msa.webservice.request

import com.lorvirio.alarmmobile.android.feature.msa.webservice.parser.GetCustomerPermissionsResponseParser
import com.lorvirio.alarmmobile.android.feature.msa.webservice.response.GetCustomerPermissionsResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class GetCustomerPermissionsRequest(customerId: Int) : BaseTokenRequest<GetCustomerPermissionsResponse>(customerId) {

    override fun getAction(): String {
        return "GetCustomerPermissions"
    }

    override fun doParseXml(parser: XmlPullParser): GetCustomerPermissionsResponse {
        // Uses a new parser for each reply and casts the base parse result to the response type.
        return GetCustomerPermissionsResponseParser().parse(parser) as GetCustomerPermissionsResponse
    }
}
