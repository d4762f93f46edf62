/*
 * Turns each "wi" element of a list into a WaterIssueItem, using ArrayListParser for the list
 * walk.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterIssueItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class WaterIssueItemListParser : ArrayListParser<WaterIssueItem>() {
    override fun getListElementName(): String {
        return "wi"
    }

    /**
     * The parser parameter is nullable here and is passed to WaterIssueItemParser without a check.
     */
    override fun doParseListElement(parser: XmlPullParser?): WaterIssueItem {
        return WaterIssueItemParser().parse(parser)
    }
}
