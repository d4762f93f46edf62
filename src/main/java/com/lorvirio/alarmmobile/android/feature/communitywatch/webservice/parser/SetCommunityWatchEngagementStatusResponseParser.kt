/*
 * Parses the engagement status update reply, tag "scwesr", into a plain BaseResponse. It adds no
 * handling of its own, so its content is whatever BaseResponseParser extracts.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import org.xmlpull.v1.XmlPullParser

class SetCommunityWatchEngagementStatusResponseParser : BaseResponseParser<BaseResponse>() {
    override fun doParse(parser: XmlPullParser?): BaseResponse? {
        val response =
                BaseResponse()
        parseResponse("scwesr", response, parser)
        return response
    }
}
