/*
 * Builds the GetDailySummaryVideoUrl call on BaseTokenRequest for one day. It adds daysBack as
 * DaysBack post data when constructed and parses the reply with
 * GetDailySummaryVideoUrlResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser.GetDailySummaryVideoUrlResponseParser
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

open class GetDailySummaryVideoUrlRequest(customerId: Int, daysBack: Int) : BaseTokenRequest<GetDailySummaryVideoUrlResponse>(customerId) {

    init {
        // The Int goes out as its decimal string, so 2 becomes "2".
        setPostData("DaysBack", daysBack.toString())
    }

    override fun getAction(): String = "GetDailySummaryVideoUrl"

    override fun doParseXml(parser: XmlPullParser): GetDailySummaryVideoUrlResponse {
        return GetDailySummaryVideoUrlResponseParser().parse(parser)
    }
}
