/*
 * Parses the saved-clip URL response. The base saved-clip parsing runs first, then the clip URL is
 * added.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseSavedClipResponseParser
import org.xmlpull.v1.XmlPullParser

class GetSavedClipUrlResponseParser : BaseSavedClipResponseParser<GetSavedClipUrlResponse>() {
    override fun doParse(parser: XmlPullParser?): GetSavedClipUrlResponse {
        val modelToPopulate =
            GetSavedClipUrlResponse()
        parseResponse("gscur", modelToPopulate, parser)
        return modelToPopulate
    }

    override fun parseAttributes(
        response: GetSavedClipUrlResponse?,
        parser: XmlPullParser?,
    ) {
        // Calling the base first fills the shared saved-clip fields before the clip URL is set.
        super.parseAttributes(response, parser)

        // If response is null, the assignment and the getString call are both skipped; a missing
        // "cu" gives an empty string.
        response?.clipUrl =
            getString(
                parser,
                "cu",
                "",
            )
    }
}
