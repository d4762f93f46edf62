/*
 * Parses the start-full-duplex camera response entirely through the base camera response parsing.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.StartFullDuplexResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCameraResponseParser
import org.xmlpull.v1.XmlPullParser

class StartFullDuplexResponseParser : BaseCameraResponseParser<StartFullDuplexResponse>() {
    override fun doParse(parser: XmlPullParser?): StartFullDuplexResponse {
        val modelToPopulate =
            StartFullDuplexResponse()
        // The element name "sfdr" is passed to the base parsing, which fills the model; nothing
        // further is read here.
        parseResponse("sfdr", modelToPopulate, parser)
        return modelToPopulate
    }
}
