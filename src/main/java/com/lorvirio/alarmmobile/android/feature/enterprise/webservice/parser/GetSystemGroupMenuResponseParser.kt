/*
 * Parses a gsgmr response through the shared parseResponse routine. The parseInnerNode override
 * turns sgmil children into the menu item list and sends every other name to the superclass.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupMenuResponse
import org.xmlpull.v1.XmlPullParser

class GetSystemGroupMenuResponseParser : SystemGroupResponseParser<GetSystemGroupMenuResponse>() {

    override fun doParse(parser: XmlPullParser): GetSystemGroupMenuResponse {
        val response = GetSystemGroupMenuResponse()

        parseResponse("gsgmr", response, parser)

        return response
    }

    override fun parseInnerNode(name: String, response: GetSystemGroupMenuResponse, parser: XmlPullParser) {
        when (name) {
            "sgmil" -> response.systemGroupMenuItems = SystemGroupMenuListParser().parse(parser)
            else -> super.parseInnerNode(name, response, parser)
        }
    }
}
