/*
 * Builds the token-authenticated "GetWaterList" request, which sends only the customer id given to
 * the base class. It turns the XML reply into a GetWaterListResponse through
 * WaterListResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.request

import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterListResponseParser
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class GetWaterListRequest(customerId: Int) : BaseTokenRequest<GetWaterListResponse>(customerId) {

    override fun getAction(): String {
        return "GetWaterList"
    }

    override fun doParseXml(parser: XmlPullParser): GetWaterListResponse? {
        // A null parse result throws through !!, and any other result type fails the cast.
        return WaterListResponseParser().parse(parser)!! as GetWaterListResponse
    }

}
