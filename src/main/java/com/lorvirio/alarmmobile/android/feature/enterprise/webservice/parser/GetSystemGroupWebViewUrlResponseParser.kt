/*
 * Parses a gsgwvur response through the shared parseResponse routine. The attribute handling is
 * extended to read u as the response URL, with an empty-string fallback, after the superclass has
 * read its own attributes.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupWebViewUrlResponse
import org.xmlpull.v1.XmlPullParser

class GetSystemGroupWebViewUrlResponseParser : SystemGroupResponseParser<GetSystemGroupWebViewUrlResponse>() {

    override fun doParse(parser: XmlPullParser): GetSystemGroupWebViewUrlResponse {
        val response = GetSystemGroupWebViewUrlResponse()

        parseResponse("gsgwvur", response, parser)

        return response
    }

    override fun parseAttributes(response: GetSystemGroupWebViewUrlResponse, parser: XmlPullParser) {
        super.parseAttributes(response, parser)
        response.url = getString(parser, "u", "")
    }
}
