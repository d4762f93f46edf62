/*
 * Sends the EndFullDuplex action for a customer and device, and turns the XML reply into an
 * EndFullDuplexReponse through its own parser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.EndFullDuplexResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndFullDuplexReponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Request to end full duplex audio.
 * */
class EndFullDuplexRequest(customerId: Int, deviceId: Int) : BaseDeviceIdTokenRequest<EndFullDuplexReponse>(customerId, deviceId) {
    override fun getAction() = "EndFullDuplex"

    override fun doParseXml(parser: XmlPullParser): EndFullDuplexReponse {

        // The cast expects the parser to return an EndFullDuplexReponse; any other type throws
        // ClassCastException.
        val result = EndFullDuplexResponseParser().parse(parser) as EndFullDuplexReponse

        return result
    }
}
