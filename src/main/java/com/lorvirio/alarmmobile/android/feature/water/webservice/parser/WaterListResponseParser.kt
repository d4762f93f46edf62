/*
 * Parses a "wlr" response into GetWaterListResponse. parseResponse walks the element and calls
 * parseInnerNode for each child. Three child names fill the sensor, meter/valve and sump pump
 * lists, and any other name goes to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class WaterListResponseParser : BaseResponseParser<GetWaterListResponse>() {
    override fun doParse(parser: XmlPullParser): GetWaterListResponse {
        val response = GetWaterListResponse()
        parseResponse("wlr", response, parser)
        return response
    }

    /**
     * Each list child gets a new list parser, which consumes that child's elements. If a name
     * repeats, the later list replaces the earlier one. A null response still runs the parser but
     * drops its result.
     */
    override fun parseInnerNode(name: String, response: GetWaterListResponse?, parser: XmlPullParser) {

        when (name) {
            "wsl" -> response?.waterSensorsList = WaterSensorItemListParser().parse(parser)
            "wvl" -> response?.waterMeterValvesList = WaterMeterValveItemListParser().parse(parser)
            "spl" -> response?.sumpPumpsList = SumpPumpItemListParser().parse(parser)
            else -> super.parseInnerNode(name, response, parser)
        }
    }
}
