/*
 * Builds the SetCSAccountTestMode call for one customer. It carries the on-test flag and the
 * duration in hours as post data, and parses the reply with SetSystemOnTestParser.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class SetSystemOnTestRequest(customerId: Int, onTest: Boolean, testDurationHours: Int) : BaseTokenRequest<SetSystemOnTestResponse>(customerId) {

    init {
        // Both values are sent as their toString text, so true and 4 become "true" and "4".
        setPostData("OnTest", onTest.toString())
        setPostData("TestDurationHours", testDurationHours.toString())
    }

    override fun getAction(): String? {
        return "SetCSAccountTestMode"
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser): SetSystemOnTestResponse {
        return SetSystemOnTestParser().parse(parser)
    }
}
