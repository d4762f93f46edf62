/*
 * Gives ArrayListParser the list element name sgmi and parses each element with a new
 * SystemGroupMenuItemParser. Both EnterprisePropertiesParser and GetSystemGroupMenuResponseParser
 * read their menu item lists through it.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class SystemGroupMenuListParser : ArrayListParser<SystemGroupMenuItem>(){

    override fun getListElementName(): String? {
        return "sgmi"
    }

    override fun doParseListElement(parser: XmlPullParser): SystemGroupMenuItem {
        return SystemGroupMenuItemParser().parse(parser)
    }
}
