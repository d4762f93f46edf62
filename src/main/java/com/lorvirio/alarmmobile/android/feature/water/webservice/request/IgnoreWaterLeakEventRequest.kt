/*
 * Builds the token-authenticated "IgnoreWaterLeakEvent" request for one device and event subtype.
 * Both ids go into the post data when the request is constructed, and the XML reply is parsed by
 * IgnoreWaterLeakEventResponseParser into an IgnoreWaterLeakEventResponse.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.request

import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.IgnoreWaterLeakEventResponseParser
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.IgnoreWaterLeakEventResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class IgnoreWaterLeakEventRequest(customerId: Int,
                                  deviceId: Int,
                                  eventSubTypeId: Int) : BaseTokenRequest<IgnoreWaterLeakEventResponse>(customerId) {

    init {
        // The ids are sent as decimal strings, so deviceId 42 becomes "42".
        setPostData("DeviceId", deviceId.toString())
        setPostData("EventSubTypeId", eventSubTypeId.toString())
    }

    override fun getAction(): String {
        return "IgnoreWaterLeakEvent"
    }

    override fun doParseXml(parser: XmlPullParser): IgnoreWaterLeakEventResponse? {
        // A null parse result also throws here, because the cast target is non-nullable.
        return IgnoreWaterLeakEventResponseParser().parse(parser) as IgnoreWaterLeakEventResponse
    }

}
