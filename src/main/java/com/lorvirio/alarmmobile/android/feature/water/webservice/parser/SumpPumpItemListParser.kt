/*
 * Turns each "spi" element of a list into a SumpPumpItem, using ArrayListParser for the list walk.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class SumpPumpItemListParser : ArrayListParser<SumpPumpItem>() {
    override fun getListElementName(): String {
        return "spi"
    }

    /**
     * A new SumpPumpItemParser is made for each element, so no state carries over between items.
     */
    override fun doParseListElement(parser: XmlPullParser): SumpPumpItem {
        return SumpPumpItemParser().parse(parser)
    }
}
