/*
 * Parses the engagement status response, tag "gcwesr", into
 * GetCommunityWatchEngagementStatusResponse. It adds a status attribute to what BaseResponseParser
 * reads.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchEngagementStatusResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class GetCommunityWatchEngagementStatusResponseParser : BaseResponseParser<GetCommunityWatchEngagementStatusResponse>() {

    override fun doParse(parser: XmlPullParser?): GetCommunityWatchEngagementStatusResponse {
        val response = GetCommunityWatchEngagementStatusResponse()
        parseResponse("gcwesr", response, parser)
        return response
    }

    override fun parseAttributes(response: GetCommunityWatchEngagementStatusResponse, parser: XmlPullParser?) {
        super.parseAttributes(response, parser)
        // After the base attributes, status is read with 2 passed as its default.
        response.engagementStatus = getInteger(parser, "status", 2)
    }
}
