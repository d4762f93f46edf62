/*
 * Reads the slfds XML element into a GetShareableLinkForDailySummaryResponse with the access URL,
 * the branding header and a protected flag. GetShareableLinkForDailySummaryRequest calls it from
 * doParseXml.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

class GetShareableLinkForDailySummaryResponseParser : BaseResponseParser<GetShareableLinkForDailySummaryResponse>() {

    override fun doParse(parser: XmlPullParser): GetShareableLinkForDailySummaryResponse {
        val response = GetShareableLinkForDailySummaryResponse()
        parseResponse("slfds", response, parser)
        return response
    }

    /**
     * Unlike the other parsers here, this one takes a nullable parser and passes it unchanged to
     * the base call and the getters.
     */
    override fun parseAttributes(response: GetShareableLinkForDailySummaryResponse, parser: XmlPullParser?) {
        super.parseAttributes(response, parser)
        response.accessUrl = getString(parser, "au", "")
        response.dealerBrandingHeader = getString(parser, "dbmh", "")
        // The flag is set through setProtected and is false when ip is absent.
        response.setProtected(getBoolean(parser, "ip", false))
    }

}
