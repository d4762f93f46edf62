/*
 * Reads the gdsr XML element into a GetDailySummaryResponse. doParse creates an empty response and
 * passes it to the base parseResponse with that tag, and parseAttributes copies the playlist JSON,
 * get-more flag and details, and download capability settings onto it.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

class GetDailySummaryResponseParser : BaseResponseParser<GetDailySummaryResponse>() {

    override fun doParse(parser: XmlPullParser): GetDailySummaryResponse {
        val response = GetDailySummaryResponse()
        parseResponse("gdsr", response, parser)
        return response
    }

    override fun parseAttributes(response: GetDailySummaryResponse, parser: XmlPullParser) {
        // Calls the base first so the shared response fields are filled before the daily summary
        // ones.
        super.parseAttributes(response, parser)
        response.playlistJson = getString(parser, "dsjson", "")
        response.getMoreVisible = getBoolean(parser, "gmv", false)
        response.getMoreDetails = getString(parser, "gmd", "")
        response.capableOfDownload = getBoolean(parser, "cod", false)
        // A missing attribute gives an empty string or false, but a missing codmd gives 3, not 0.
        response.capableOfDownloadMaxDays = getInteger(parser, "codmd", 3)
    }
}
