/*
 * Builds the web-service call that fetches a system group's menu. The base class posts the group
 * id, this class names the action, and a fresh GetSystemGroupMenuResponseParser turns each XML
 * reply into the menu response.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.GetSystemGroupMenuResponseParser
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupMenuResponse

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetSystemGroupMenuRequest(systemGroupId: Int) :
    SystemGroupRequest<GetSystemGroupMenuResponse>(systemGroupId) {

    override fun getAction(): String {
        return "GetSystemGroupMenu"
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser): GetSystemGroupMenuResponse {
        return GetSystemGroupMenuResponseParser().parse(parser)
    }
}
