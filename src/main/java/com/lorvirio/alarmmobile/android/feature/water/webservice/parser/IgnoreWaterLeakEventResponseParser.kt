/*
 * Builds an IgnoreWaterLeakEventResponse by handing a new, empty instance to the shared
 * parseResponse routine under the element name "iwler".
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.IgnoreWaterLeakEventResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class IgnoreWaterLeakEventResponseParser : BaseResponseParser<IgnoreWaterLeakEventResponse>(){
    override fun doParse(parser: XmlPullParser): IgnoreWaterLeakEventResponse {
        val response = IgnoreWaterLeakEventResponse()

        // parseInnerNode is not overridden, so only what BaseResponseParser reads ends up in the
        // response.
        parseResponse("iwler", response, parser)
        return response
    }
}
