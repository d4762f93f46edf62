/*
 * Builds one SumpPumpItem from the attributes of the element the XmlPullParser is currently on.
 * doParse makes an empty item, and parseAttributes fills it.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class SumpPumpItemParser : BaseParser<SumpPumpItem>() {
    override fun doParse(parser: XmlPullParser): SumpPumpItem {
        val item = SumpPumpItem()

        parseAttributes(item, parser)
        return item
    }

    /**
     * All values come from attributes of the current tag, with no child elements read. The parser
     * is not advanced, and the value given last in each getter call is the fallback. Both id
     * fields use -1 for it, while the status and alert codes use 0.
     */
    protected fun parseAttributes(response: SumpPumpItem, parser: XmlPullParser) {
        response.id = getInteger(parser, "wid", -1)
        response.waterName = getString(parser, "wn", "")
        response.waterStatus = getInteger(parser, "ws", 0)
        response.inMalfunction = getBoolean(parser, "malf", false)
        response.sumpPumpAlertStatus = getInteger(parser, "spas", 0)
        response.associatedWaterSensorDeviceId = getInteger(parser, "awsdid", -1)
    }
}
