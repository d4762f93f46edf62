/*
 * Produces the bypass-sensors response without reading anything from the parser here; doParse just
 * returns a new, empty BypassSensorsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.BypassSensorsResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class BypassSensorResponseParser : BaseResponseParser<BypassSensorsResponse>(){
    override fun doParse(parser: XmlPullParser): BypassSensorsResponse {
        return BypassSensorsResponse()
    }
}
