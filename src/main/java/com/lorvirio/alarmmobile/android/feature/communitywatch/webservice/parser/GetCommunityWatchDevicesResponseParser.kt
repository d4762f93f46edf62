/*
 * Parses the devices response, tag "gcwdr", into GetCommunityWatchDevicesResponse. The email comes
 * from an attribute. The device list comes from a "devices" child handled by
 * CommunityWatchCameraSettingsItemListParser. Other children and the base attributes go to
 * BaseResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchDevicesResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetCommunityWatchDevicesResponseParser : BaseResponseParser<GetCommunityWatchDevicesResponse>() {

    override fun doParse(parser: XmlPullParser?): GetCommunityWatchDevicesResponse {
        val response = GetCommunityWatchDevicesResponse()
        parseResponse("gcwdr", response, parser)
        return response
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseInnerNode(innerName: String?, response: GetCommunityWatchDevicesResponse?, parser: XmlPullParser) {
        // If response is null, the devices list is still parsed but then dropped by ?. An "email"
        // child is not read; a single parser.next() steps past it.
        when (innerName) {
            "devices" -> response?.itemList = CommunityWatchCameraSettingsItemListParser().parse(parser)
            "email" -> parser.next()
            else -> super.parseInnerNode(innerName, response, parser)
        }
    }

    override fun parseAttributes(response: GetCommunityWatchDevicesResponse?, parser: XmlPullParser) {
        // Base attributes are read first. email then gets an empty string as its default, and ?.
        // skips that assignment when response is null.
        super.parseAttributes(response, parser)
        response?.email = getString(parser, "email", "")
    }
}
