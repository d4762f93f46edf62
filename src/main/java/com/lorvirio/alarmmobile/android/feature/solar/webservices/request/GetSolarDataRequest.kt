/*
 * Ties the GetSolarData action to a customer id and turns that action's XML reply into a
 * GetSolarDataResponse.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.request

import com.lorvirio.alarmmobile.android.feature.solar.webservices.parser.GetSolarDataResponseParser
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

open class GetSolarDataRequest(customerId: Int) : BaseTokenRequest<GetSolarDataResponse>(customerId) {

	override fun getAction(): String =
		    "GetSolarData"

	/**
	 * A new GetSolarDataResponseParser is made per reply, so no parse state carries over between
	 * calls.
	 */
	override fun doParseXml(parser: XmlPullParser): GetSolarDataResponse {
		return GetSolarDataResponseParser().parse(parser)
	}
}
