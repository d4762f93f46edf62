/*
 * Sends a token-authenticated DeleteCamera request that carries the target device id as the
 * DeviceId post field. The XML reply is turned into a DeleteCameraResponse through
 * DeleteCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteCameraResponseParser
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCameraResponse

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class DeleteCameraRequest(token: Int, deviceId: Int) : BaseTokenRequest<DeleteCameraResponse>(token) {

    override fun getAction(): String {
        return "DeleteCamera"
    }

    init {
        setPostData("DeviceId", deviceId.toString())
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(xmlPullParser: XmlPullParser): DeleteCameraResponse {
        // The cast throws ClassCastException if the parser returns any other response type.
        return DeleteCameraResponseParser().parse(xmlPullParser) as DeleteCameraResponse
    }
}
