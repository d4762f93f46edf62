/*
 * Describes the "BypassSensors" call. It posts two sensor lists, already flattened to strings by
 * the caller, and hands the reply to BypassSensorResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.request

import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.BypassSensorResponseParser
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.BypassSensorsResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

/**
 * The customer id goes to BaseTokenRequest, while both list strings are posted unchanged under the
 * field names below.
 */
class BypassSensorsRequest(customerId: Int, sensorsToBypass: String, sensorsToUnbypass: String) : BaseTokenRequest<BypassSensorsResponse>(customerId){

    /**
     * Post data is set during construction, so it is in place before the request is sent.
     */
    init {
        setPostData("SensorsToBypassList",sensorsToBypass)
        setPostData("SensorsToUnbypassList",sensorsToUnbypass)
    }

    override fun getAction() : String{
        return "BypassSensors"
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): BypassSensorsResponse {
        return BypassSensorResponseParser().parse(parser)
    }
}
