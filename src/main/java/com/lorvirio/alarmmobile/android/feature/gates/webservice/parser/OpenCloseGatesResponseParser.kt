/*
 * Parses the reply to an open/close gates command by passing its response tag to the base
 * parseResponse. There is no parseInnerNode override here, so any child elements get only the base
 * class handling.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser

import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.OpenCloseGatesResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class OpenCloseGatesResponseParser: BaseResponseParser<OpenCloseGatesResponse>() {
    override fun doParse(parser: XmlPullParser): OpenCloseGatesResponse {
        val result = OpenCloseGatesResponse()
        parseResponse(OPEN_CLOSE_GATES_RESPONSE_TAG, result, parser)
        return result
    }

    companion object {
        /** Tags */
        private const val OPEN_CLOSE_GATES_RESPONSE_TAG = "ocgdr"
    }
}
