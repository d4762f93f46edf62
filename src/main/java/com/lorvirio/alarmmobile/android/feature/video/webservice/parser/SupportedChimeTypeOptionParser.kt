/*
 * Parses a list of chime type options whose repeating element name is given at construction.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class SupportedChimeTypeOptionParser(
    private var elementName: String,
) : ArrayListParser<SupportedChimeTypeOptionsInfo>() {
    override fun getListElementName(): String = elementName

    /**
     * Each element is parsed by a new options-info parser.
     */
    override fun doParseListElement(parser: XmlPullParser?): SupportedChimeTypeOptionsInfo =
        SupportedChimeTypeOptionsInfoParser().parse(parser)
}
