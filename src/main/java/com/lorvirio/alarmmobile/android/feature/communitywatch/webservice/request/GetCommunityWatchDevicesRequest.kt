/*
 * Describes the GetCommunityWatchDevices web-service call for one customer. The action name
 * identifies the call, and doParseXml turns the reply into a GetCommunityWatchDevicesResponse.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser.GetCommunityWatchDevicesResponseParser
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchDevicesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class GetCommunityWatchDevicesRequest(customerId: Int) : BaseTokenRequest<GetCommunityWatchDevicesResponse>(customerId) {

    /**
     * Each call creates a new parser, so no parse state carries over from one reply to the next.
     */
    override fun doParseXml(parser: XmlPullParser?): GetCommunityWatchDevicesResponse =
            GetCommunityWatchDevicesResponseParser().parse(parser)

    override fun getAction(): String = "GetCommunityWatchDevices"
}
