/*
 * Gives ArrayListParser the list element name sg and parses each element with a new
 * SystemGroupItemParser, producing a list of SystemGroup.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroup
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class SystemGroupListParser : ArrayListParser<SystemGroup>() {

    override fun getListElementName(): String? {
        return "sg"
    }

    override fun doParseListElement(parser: XmlPullParser): SystemGroup {
        return SystemGroupItemParser().parse(parser)
    }
}
