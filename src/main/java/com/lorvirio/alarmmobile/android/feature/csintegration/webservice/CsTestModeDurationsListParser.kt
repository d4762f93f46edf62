/*
 * Parses a list of whole-hour values, where each list element named od is read as its text content
 * and converted with Integer.parseInt.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class CsTestModeDurationsListParser internal constructor() : ArrayListParser<Int>() {

    override fun getListElementName(): String? {
        return "od"
    }

    override fun doParseListElement(parser: XmlPullParser?): Int {
        val textValue = parser?.nextText()
        // Text that is not a plain decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(textValue!!)
    }
}
