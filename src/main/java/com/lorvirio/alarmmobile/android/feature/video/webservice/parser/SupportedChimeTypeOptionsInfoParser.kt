/*
 * Builds one chime type option from the current XML element's attributes. It creates an empty
 * model, then reads its display text, value and indoor-chime toggle flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class SupportedChimeTypeOptionsInfoParser : BaseParser<SupportedChimeTypeOptionsInfo>() {
    override fun doParse(parser: XmlPullParser?): SupportedChimeTypeOptionsInfo {
        val modelToPopulate =
            SupportedChimeTypeOptionsInfo()
        parseAttributes(modelToPopulate, parser)
        return modelToPopulate
    }

    protected fun parseAttributes(
        response: SupportedChimeTypeOptionsInfo,
        parser: XmlPullParser?,
    ) {
        // The display text comes from the "n" attribute and defaults to an empty string.
        response.displayText =
            getString(
                parser,
                "n",
                "",
            )

        // A default of -1 keeps a missing "v" apart from a real value of 0.
        response.value =
            getInteger(
                parser,
                "v",
                -1,
            )
        // A missing "sdict" leaves the indoor chime toggle enabled.
        response.shouldDisableIndoorChimeToggle =
            getBoolean(
                parser,
                "sdict",
                false,
            )
    }
}
