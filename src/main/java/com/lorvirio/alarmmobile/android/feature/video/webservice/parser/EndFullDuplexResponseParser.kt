/*
 * Parses the end-full-duplex camera response entirely through the base camera response parsing.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndFullDuplexReponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCameraResponseParser
import org.xmlpull.v1.XmlPullParser

class EndFullDuplexResponseParser : BaseCameraResponseParser<EndFullDuplexReponse>() {
    override fun doParse(parser: XmlPullParser?): EndFullDuplexReponse {
        val modelToPopulate =
            EndFullDuplexReponse()
        // The element name "efdr" is passed to the base parsing, which fills the model; nothing
        // further is read here.
        parseResponse("efdr", modelToPopulate, parser)
        return modelToPopulate
    }
}
