/*
 * Parses a list of dtli elements, handing each one to its own DashboardTileListItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.parsers

import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.DashboardTileItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 *  Parser for a list of <dtli> objects.
 */
class DashboardTileListParser : ArrayListParser<DashboardTileItem>() {

    override fun getListElementName(): String { return "dtli" }

    override fun doParseListElement(parser: XmlPullParser?): DashboardTileItem {
        // Each element gets a fresh item parser instance.
        return DashboardTileListItemParser().parse(parser)
    }
}
