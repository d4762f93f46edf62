/*
 * Describes the GetCommunityWatchEngagementStatus call for a customer. It sends no post data of
 * its own, and its reply is read into a GetCommunityWatchEngagementStatusResponse.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser.GetCommunityWatchEngagementStatusResponseParser
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchEngagementStatusResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

/**
 * Declared open, so subclasses can override this request's behaviour.
 */
open class GetCommunityWatchEngagementStatusRequest(customerId: Int) : BaseTokenRequest<GetCommunityWatchEngagementStatusResponse>(customerId) {

    /**
     * Unlike the devices request, this override takes a non-null XmlPullParser and hands it to a
     * new parser on each call.
     */
    override fun doParseXml(parser: XmlPullParser): GetCommunityWatchEngagementStatusResponse =
        GetCommunityWatchEngagementStatusResponseParser().parse(parser)

    override fun getAction(): String = "GetCommunityWatchEngagementStatus"
}
