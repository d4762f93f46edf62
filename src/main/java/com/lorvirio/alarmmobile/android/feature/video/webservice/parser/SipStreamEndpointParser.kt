/*
 * Builds a SipStreamEndpoint from the current XML element. doParse creates an empty model, and
 * parseAttributes reads the SIP password, user and host into it.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SipStreamEndpoint
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class SipStreamEndpointParser : BaseParser<SipStreamEndpoint>() {
    /**
     * Unlike its sibling parsers, this one declares the parser non-null.
     */
    override fun doParse(parser: XmlPullParser): SipStreamEndpoint {
        val modelToPopulate =
            SipStreamEndpoint()
        parseAttributes(modelToPopulate, parser)
        return modelToPopulate
    }

    protected fun parseAttributes(
        sipStreamEndpoint: SipStreamEndpoint,
        parser: XmlPullParser,
    ) {
        // Each of the three values falls back to an empty string when its attribute is missing, so
        // an absent credential looks the same as a blank one.
        sipStreamEndpoint.sipPassword =
            getString(
                parser,
                "sp",
                "",
            )

        sipStreamEndpoint.sipUser =
            getString(
                parser,
                "su",
                "",
            )

        sipStreamEndpoint.sipHost =
            getString(
                parser,
                "sh",
                "",
            )
    }
}
