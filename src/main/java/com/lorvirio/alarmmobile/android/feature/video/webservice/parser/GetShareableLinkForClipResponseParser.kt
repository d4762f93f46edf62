/*
 * Parses a shareable-link response for a clip. After the base saved-clip attributes, it reads the
 * access URL, a branding header and a protection flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetShareableLinkForClipResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseSavedClipResponseParser
import org.xmlpull.v1.XmlPullParser

class GetShareableLinkForClipResponseParser : BaseSavedClipResponseParser<GetShareableLinkForClipResponse>() {
    override fun doParse(parser: XmlPullParser?): GetShareableLinkForClipResponse {
        val modelToPopulate =
            GetShareableLinkForClipResponse()
        parseResponse("slfcr", modelToPopulate, parser)
        return modelToPopulate
    }

    override fun parseAttributes(
        response: GetShareableLinkForClipResponse?,
        parser: XmlPullParser?,
    ) {
        // The base runs first so the shared fields are filled before the link-specific ones.
        super.parseAttributes(response, parser)

        // If response is null, each safe-call assignment below is skipped without calling
        // getString.
        response?.accessUrl =
            getString(
                parser,
                "au",
                "",
            )
        // A missing "dbmh" becomes an empty string, as "au" does above.
        response?.dealerBrandingMessageHeader =
            getString(
                parser,
                "dbmh",
                "",
            )
        // A missing "ip" leaves the link reported as not protected.
        response?.isProtected =
            getBoolean(
                parser,
                "ip",
                false,
            )
    }
}
