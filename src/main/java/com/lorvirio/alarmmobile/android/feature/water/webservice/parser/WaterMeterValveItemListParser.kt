/*
 * Turns each list element into a WaterMeterValveItem, using ArrayListParser for the list walk.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * The element name can be set at construction and defaults to "wvi", so the same parser can read
 * lists whose items use another tag.
 */
class WaterMeterValveItemListParser
    (
    private val mListElementName: String = "wvi") : ArrayListParser<WaterMeterValveItem>() {

    override fun getListElementName(): String {
        return mListElementName
    }

    override fun doParseListElement(parser: XmlPullParser): WaterMeterValveItem {
        return WaterMeterValveItemParser().parse(parser)
    }
}
