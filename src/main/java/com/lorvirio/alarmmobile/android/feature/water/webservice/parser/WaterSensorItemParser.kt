/*
 * Builds one WaterSensorItem from the attributes of the current element. doParse creates the item,
 * and parseAttributes fills it.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class WaterSensorItemParser : BaseParser<WaterSensorItem>() {
    override fun doParse(parser: XmlPullParser): WaterSensorItem {
        val item = WaterSensorItem()

        parseAttributes(item, parser)
        return item
    }

    /**
     * Reads only attributes and never advances the parser. The id and customer id fall back to -1,
     * while the status falls back to 0 and malfunction to false.
     */
    protected fun parseAttributes(response: WaterSensorItem, parser: XmlPullParser) {
        response.id = getInteger(parser, "wid", -1)
        response.customerId = getInteger(parser, "cid", -1)
        response.waterName = getString(parser, "wn", "")
        response.waterStatus = getInteger(parser, "ws", 0)
        response.inMalfunction = getBoolean(parser, "malf", false)
    }
}
