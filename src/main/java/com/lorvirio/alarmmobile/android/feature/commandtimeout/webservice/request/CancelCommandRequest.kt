/*
 * Builds the token-authenticated call that cancels a command which timed out, keyed by customer
 * and event id, and reads its reply with CancelCommandResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.request

import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.parser.CancelCommandResponseParser
import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response.GetCancelCommandResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class CancelCommandRequest(customerId: Int, eventId: Long) : BaseTokenRequest<GetCancelCommandResponse>(customerId) {

    init {
        // The event id is posted as its decimal string, so 42L becomes "42"; it is set in init, so
        // every instance carries it.
        setBaseTokenRequestPostData("EventID", eventId.toString())
    }

    override fun getAction(): String {
        return "CancelCommandTimedOut"
    }

    override fun doParseXml(parser: XmlPullParser): GetCancelCommandResponse {
        // A fresh parser is made for each reply, and its result is cast to the response type.
        return CancelCommandResponseParser().parse(parser) as GetCancelCommandResponse
    }
}
