/*
 * Parses the reply to a SetTaskCompleted call. doParse creates an empty response and passes it to
 * parseResponse with the "stcr" element name, and the attribute hook then fills in the feature.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.SetTaskCompletedResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

/**
 * SetTaskCompletedResponse Parser to parse the feature attribute that comes back from a SetTaskCompleted call.
 */
internal class SetTaskCompletedResponseParser : BaseResponseParser<SetTaskCompletedResponse>() {

    override fun doParse(parser: XmlPullParser?): SetTaskCompletedResponse {
        val response = SetTaskCompletedResponse()
        parseResponse("stcr", response, parser)
        return response
    }

    override fun parseAttributes(response: SetTaskCompletedResponse, parser: XmlPullParser?) {
        super.parseAttributes(response, parser)
        // A missing "f" attribute falls back to FeatureEnum.UNKNOWN's value, which fromInt then
        // maps to an enum constant.
        response.feature = FeatureEnum.fromInt(getInteger(parser, "f", FeatureEnum.UNKNOWN.value))
    }
}
