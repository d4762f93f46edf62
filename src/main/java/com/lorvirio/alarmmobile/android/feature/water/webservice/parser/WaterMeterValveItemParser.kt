/*
 * Builds one WaterMeterValveItem in two steps. First it copies the current element's attributes
 * (usage figures, flags, volume unit and display range), then it parses its nested water issue
 * list.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class WaterMeterValveItemParser : BaseParser<WaterMeterValveItem>() {
    override fun doParse(parser: XmlPullParser): WaterMeterValveItem {
        val item = WaterMeterValveItem()

        parseAttributes(item, parser)
        return item
    }

    /**
     * Unlike the sensor and sump pump parsers, the id fields here fall back to 0 rather than -1.
     */
    protected fun parseAttributes(response: WaterMeterValveItem, parser: XmlPullParser) {
        response.id = getInteger(parser, "wid", 0)
        response.customerId = getInteger(parser, "cid", 0)
        response.waterName = getString(parser, "wn", "")
        response.waterStatus = getInteger(parser, "ws", 0)
        response.inMalfunction = getBoolean(parser, "malf", false)
        response.isValve = getBoolean(parser, "isv", false)
        response.isMeter = getBoolean(parser, "ism", false)
        response.waterUsageToday = getDouble(parser, "wut", 0.0)
        response.averageDailyWaterUsage = getDouble(parser, "adwu", 0.0)
        response.waterUsageSeverity = getInteger(parser, "wus", 0)
        response.waterUsageSeverityDescription = getString(parser, "wusd", "")
        // The volume unit falls back to GALLON's code when "vu" is missing. If fromInt yields
        // null, the !! throws a NullPointerException and the whole parse fails.
        response.volumeUnit = VolumeUnitsEnum.Converter.fromInt(getInteger(parser, "vu", VolumeUnitsEnum.GALLON.value))!!
        response.dailyUsageDisplayMinimum = getDouble(parser, "dumin", 0.0)
        response.dailyUsageDisplayMaximum = getDouble(parser, "dumax", 0.0)
        response.updateCommandWasSent = getBoolean(parser, "ucws", false)

        // This must come after all the attribute reads. Attributes belong to the tag the
        // XmlPullParser is on, and the list parser moves it on to the child elements.
        response.waterIssues = WaterIssueItemListParser().parse(parser)
    }
}
