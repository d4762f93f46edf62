/*
 * Builds the GetShareableLinkForDailySummary call on BaseTokenRequest. It sends daysBack as
 * DaysBack post data, set at construction, and turns the XML reply into a
 * GetShareableLinkForDailySummaryResponse holding the access URL, header and protected flag.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser.GetShareableLinkForDailySummaryResponseParser
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

open class GetShareableLinkForDailySummaryRequest(customerId: Int, daysBack: Int) : BaseTokenRequest<GetShareableLinkForDailySummaryResponse>(customerId) {

    init {
        setPostData("DaysBack", daysBack.toString())
    }

    override fun getAction(): String = "GetShareableLinkForDailySummary"

    /**
     * A new parser is created for each reply, so no parser state carries over between calls.
     */
    override fun doParseXml(parser: XmlPullParser): GetShareableLinkForDailySummaryResponse {
        return GetShareableLinkForDailySummaryResponseParser().parse(parser)
    }

}
