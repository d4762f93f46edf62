/*
 * Parses a list of doorbell settings options whose repeating element name is given at
 * construction.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DoorbellSettingsOptionsListItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class DoorbellSettingsOptionsListParser(
    private var elementName: String,
) : ArrayListParser<DoorbellSettingsOptionsListItem>() {
    override fun getListElementName(): String = elementName

    /**
     * A new item parser is created for each element.
     */
    override fun doParseListElement(parser: XmlPullParser?): DoorbellSettingsOptionsListItem =
        DoorbellSettingsOptionsListItemParser().parse(parser)
}
