/*
 * Reads the gdsvur XML element into a GetDailySummaryVideoUrlResponse that holds a single clip
 * URL. GetDailySummaryVideoUrlRequest calls it from doParseXml.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

class GetDailySummaryVideoUrlResponseParser : BaseResponseParser<GetDailySummaryVideoUrlResponse>() {

    override fun doParse(parser: XmlPullParser): GetDailySummaryVideoUrlResponse {
        val response = GetDailySummaryVideoUrlResponse()
        parseResponse("gdsvur", response, parser)
        return response
    }

    override fun parseAttributes(response: GetDailySummaryVideoUrlResponse, parser: XmlPullParser) {
        super.parseAttributes(response, parser)
        // An absent cu attribute leaves clipUrl as an empty string, not null, so a null check
        // won't catch it.
        response.clipUrl = getString(parser, "cu", "")
    }
}
