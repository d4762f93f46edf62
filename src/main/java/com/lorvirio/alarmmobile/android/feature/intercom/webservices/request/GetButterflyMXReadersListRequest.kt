/*
 * Builds the token-based request that fetches ButterflyMX readers for a customer. It posts the
 * SyncTenant flag and parses the XML reply with the matching readers-list parser.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.request

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.parser.GetButterflyMXReadersListResponseParser
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class GetButterflyMXReadersListRequest(customerId: Int, syncTenant: Boolean) :
    BaseTokenRequest<GetButterflyMXReadersListResponse?>(customerId) {

    override fun getAction(): String = "GetButterflyMXReadersList"

    override fun doParseXml(parser: XmlPullParser): GetButterflyMXReadersListResponse? {
        return GetButterflyMXReadersListResponseParser().parse(parser)
    }

    init {
        // Boolean.toString gives "true" or "false", and that string is the posted value.
        setPostData("SyncTenant", syncTenant.toString())
    }
}
