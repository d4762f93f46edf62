/*
 * Turns the XML reply to a cancel-timed-out-command call into a GetCancelCommandResponse. doParse
 * creates the object and hands it to the base class's parseResponse under the "ctoc" element name,
 * and parseAttributes adds the event id on top of the base attributes.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.parser

import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response.GetCancelCommandResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class CancelCommandResponseParser : BaseResponseParser<GetCancelCommandResponse>() {

    override fun doParse(parser: XmlPullParser): GetCancelCommandResponse {
        val response = GetCancelCommandResponse()
            parseResponse("ctoc", response, parser)
            return response
    }

    override fun parseAttributes(response: GetCancelCommandResponse?, parser: XmlPullParser) {
        super.parseAttributes(response, parser)

        // A missing "ei" attribute gives -1, not the field's default of 0; a null response is
        // skipped.
        response?.eventId = getLong(parser, "ei", -1L)
    }
}
