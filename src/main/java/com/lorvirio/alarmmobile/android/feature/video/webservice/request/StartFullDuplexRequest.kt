/*
 * Sends the StartFullDuplex action for a customer and device, and turns the XML reply into a
 * StartFullDuplexResponse through its own parser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.StartFullDuplexResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.StartFullDuplexResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Request to Start full duplex audio.
 * */
class StartFullDuplexRequest(customerId: Int, deviceId: Int) : BaseDeviceIdTokenRequest<StartFullDuplexResponse>(customerId, deviceId) {
    override fun getAction() = "StartFullDuplex"

    override fun doParseXml(parser: XmlPullParser): StartFullDuplexResponse {

        // The cast expects the parser to return a StartFullDuplexResponse; any other type throws
        // ClassCastException.
        val result = StartFullDuplexResponseParser().parse(parser) as StartFullDuplexResponse

        return result
    }
}
