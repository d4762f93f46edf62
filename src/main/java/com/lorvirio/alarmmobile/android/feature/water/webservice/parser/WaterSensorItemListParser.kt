/*
 * Turns each "wsi" element of a list into a WaterSensorItem, using ArrayListParser for the list
 * walk.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class WaterSensorItemListParser : ArrayListParser<WaterSensorItem>() {
    override fun getListElementName(): String {
        return "wsi"
    }

    override fun doParseListElement(parser: XmlPullParser): WaterSensorItem {
        return WaterSensorItemParser().parse(parser)
    }
}
