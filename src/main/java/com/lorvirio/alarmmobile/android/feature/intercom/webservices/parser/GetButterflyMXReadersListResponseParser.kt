/*
 * Parses the XML reply for the ButterflyMX readers list into a response object. doParse creates an
 * empty response and lets the base parser walk the "bmxrlr" root element. The base parser calls
 * parseInnerNode for each child tag. parseInnerNode hands the "ril" node to ReaderItemListParser
 * and leaves every other tag to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.parser

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.parser.ReaderItemListParser
import org.xmlpull.v1.XmlPullParser

class GetButterflyMXReadersListResponseParser :
    BaseResponseParser<GetButterflyMXReadersListResponse>() {
    protected override fun doParse(parser: XmlPullParser): GetButterflyMXReadersListResponse {
        val response = GetButterflyMXReadersListResponse()
        parseResponse("bmxrlr", response, parser)
        return response
    }

    protected override fun parseInnerNode(
        nodeTag: String?,
        response: GetButterflyMXReadersListResponse,
        parser: XmlPullParser
    ) {
        when (nodeTag) {
            "ril" -> response.setReaderItems(ReaderItemListParser().parse(parser))
            else -> super.parseInnerNode(nodeTag, response, parser)
        }
    }
}
