/*
 * Builds the SetCommunityWatchEngagementStatus call, which posts one integer for a customer and
 * reads back only a plain BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser.SetCommunityWatchEngagementStatusResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

import org.xmlpull.v1.XmlPullParser

/**
 * Declared open, so other classes can extend it.
 */
open class SetCommunityWatchEngagementStatusRequest(customerId: Int, engagementStatus: Int) : BaseTokenRequest<BaseResponse>(customerId) {

    init {
        // Unlike the enrollment request, this passes the raw Int to setIntPostData rather than
        // converting it to a string first.
        setIntPostData("EngagementStatus", engagementStatus)
    }

    override fun doParseXml(parser: XmlPullParser): BaseResponse = SetCommunityWatchEngagementStatusResponseParser().parse(parser)

    override fun getAction(): String = "SetCommunityWatchEngagementStatus"
}
