/*
 * Turns the gate list reply into a GetGatesListResponse. doParse gives the response tag to the
 * base parseResponse, which routes child elements to parseInnerNode. The gate list child is read
 * by GateItemListParser, and any other child goes back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser

import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class GatesListResponseParser: BaseResponseParser<GetGatesListResponse>() {
    override fun doParse(parser: XmlPullParser): GetGatesListResponse {
        val result = GetGatesListResponse()
        parseResponse(GATE_LIST_RESPONSE_TAG, result, parser)
        return result
    }

    override fun parseInnerNode(name: String, response: GetGatesListResponse, parser: XmlPullParser) {
        when(name) {
            GATE_LIST_TAG -> {
                val gateItemList = GateItemListParser().parse(parser)
                // Assigning through the setter also rebuilds the response's map from gate id to
                // gate.
                response.gatesList = gateItemList
            }
            else -> super.parseInnerNode(name, response, parser)
        }

    }

    companion object {
        /** Tags */
        private const val GATE_LIST_RESPONSE_TAG = "gailr"
        private const val GATE_LIST_TAG = "gail"
    }
}
