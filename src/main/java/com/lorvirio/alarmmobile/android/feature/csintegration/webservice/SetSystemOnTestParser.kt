/*
 * Parses the reply to the set-test-mode call. The scsatm element becomes a
 * SetSystemOnTestResponse, and apart from the base attributes only the otu attribute is read, into
 * onTestUntil.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class SetSystemOnTestParser : BaseCentralStationResponseParser<SetSystemOnTestResponse>() {

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser): SetSystemOnTestResponse? {
        val response = SetSystemOnTestResponse()
        parseResponse("scsatm", response, parser)
        return response
    }

    override fun parseAttributes(item: SetSystemOnTestResponse?, parser: XmlPullParser) {
        super.parseAttributes(item, parser)
        // No ot flag is read here, and the listener decides on-test from whether this text is
        // empty.
        item?.onTestUntil = getString(parser, "otu", "")
    }
}
