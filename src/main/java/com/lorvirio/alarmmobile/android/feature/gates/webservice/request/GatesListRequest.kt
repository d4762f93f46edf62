package com.lorvirio.alarmmobile.android.feature.gates.webservice.request

import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.GatesListResponseParser
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class GatesListRequest(customerId: Int) : BaseTokenRequest<GetGatesListResponse>(customerId) {

    /**
     * This action name selects the server endpoint, so it must match what the server expects.
     */
    override fun getAction(): String {
        return GET_GATES_LIST_ACTION
    }

    /**
     * The customer id goes to the base request; this method only turns the reply into a gate list
     * response.
     */
    override fun doParseXml(parser: XmlPullParser): GetGatesListResponse {
        return GatesListResponseParser().parse(parser) as GetGatesListResponse
    }

    companion object {
        private const val GET_GATES_LIST_ACTION = "GetGatesList"
    }
}
