/*
 * Builds a GetSolarDataResponse from an XML reply whose root element is named "gsdr". doParse
 * creates an empty response and passes it to the base class's parseResponse. The two overrides
 * fill it in: parseAttributes reads unit strings from the root's attributes, and parseInnerNode
 * hands each known child element to its own sub-parser.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class GetSolarDataResponseParser : BaseResponseParser<GetSolarDataResponse>() {

    override fun doParse(parser: XmlPullParser): GetSolarDataResponse {
        val response = GetSolarDataResponse()
        parseResponse("gsdr", response, parser)
        return response
    }

    override fun parseAttributes(response: GetSolarDataResponse, parser: XmlPullParser) {
        // Base attributes are read first, so the unit fields are set after the base class has
        // filled the response.
        super.parseAttributes(response, parser)
        // Each unit falls back to an empty string when its attribute is absent.
        response.energyUnit = getString(parser, "eu", "")
        response.powerUnit = getString(parser, "pu", "")
        response.volumeUnit = getString(parser, "vu", "")
    }

    override fun parseInnerNode(name: String, response: GetSolarDataResponse, parser: XmlPullParser) {

        // The four summary tags share one parser type but each gets a fresh instance; unknown
        // names go to the base class.
        when (name) {
            "sw" -> {
                response.solarWeather = SolarWeatherNewParser().parse(parser)
            }
            "csd" -> {
                response.currentSolarData = CurrentSolarDataParser().parse(parser)
            }
            "tss" -> {
                response.todaySolarSummary = SolarSessionSummaryParser().parse(parser)
            }
            "yss" -> {
                response.yesterdaySolarSummary = SolarSessionSummaryParser().parse(parser)
            }
            "pmss" -> {
                response.pastMonthSolarSummary = SolarSessionSummaryParser().parse(parser)
            }
            "pyss" -> {
                response.pastYearSolarSummary = SolarSessionSummaryParser().parse(parser)
            }
            else -> super.parseInnerNode(name, response, parser)
        }
    }
}
