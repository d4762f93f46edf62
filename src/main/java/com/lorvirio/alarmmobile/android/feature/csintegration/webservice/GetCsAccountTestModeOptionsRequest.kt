/*
 * Defines the GetCSAccountTestModeOptions action for one customer id, which is passed to
 * BaseTokenRequest, and turns the reply XML into a GetCsAccountTestModeOptionsResponse through a
 * new GetCsAccountTestModeOptionsParser on each call.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class GetCsAccountTestModeOptionsRequest(customerId: Int) : BaseTokenRequest<GetCsAccountTestModeOptionsResponse>(customerId) {

    override fun getAction(): String? {
        return "GetCSAccountTestModeOptions"
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser): GetCsAccountTestModeOptionsResponse {
        return GetCsAccountTestModeOptionsParser().parse(parser)
    }
}
