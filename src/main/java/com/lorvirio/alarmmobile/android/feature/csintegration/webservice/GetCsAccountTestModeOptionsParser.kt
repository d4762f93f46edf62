/*
 * Parses the reply to the test-mode options call. The gcsatmo element becomes a
 * GetCsAccountTestModeOptionsResponse, its attributes supply the on-test flag and end text, and
 * its odha child is handed to a new CsTestModeDurationsListParser for the duration list.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class GetCsAccountTestModeOptionsParser : BaseCentralStationResponseParser<GetCsAccountTestModeOptionsResponse>() {

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser): GetCsAccountTestModeOptionsResponse? {
        val response = GetCsAccountTestModeOptionsResponse()
        parseResponse("gcsatmo", response, parser)
        return response
    }

    override fun parseAttributes(item: GetCsAccountTestModeOptionsResponse?, parser: XmlPullParser) {
        // Base attributes are read first, and the two test-mode fields are then set on the same
        // object.
        super.parseAttributes(item, parser)
        item?.onTest = getBoolean(parser, "ot", false)
        item?.onTestUntil = getString(parser, "otu", "")
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseInnerNode(element: String?, item: GetCsAccountTestModeOptionsResponse?, parser: XmlPullParser) {
        if (element == "odha") {
            item?.optionDurationsHours = CsTestModeDurationsListParser().parse(parser)
        } else {
            super.parseInnerNode(element, item, parser)
        }
    }
}
