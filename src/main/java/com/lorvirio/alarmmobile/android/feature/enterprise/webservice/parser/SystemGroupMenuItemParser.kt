/*
 * Builds one SystemGroupMenuItem from the attributes of the current element: t becomes the title
 * with an empty-string fallback, and mt picks the menu type enum. The fallback lookup is forced
 * non-null, so fromInt(1) must keep returning a value or parsing throws.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class SystemGroupMenuItemParser : BaseParser<SystemGroupMenuItem>() {

    override fun doParse(parser: XmlPullParser): SystemGroupMenuItem {
        val response = SystemGroupMenuItem()

        parseAttributes(response, parser)

        return response
    }

    protected fun parseAttributes(response: SystemGroupMenuItem, parser: XmlPullParser) {
        response.title = getString(parser, "t", "")
        // A missing "mt" defaults to 1; an unknown value for which fromInt returns null falls back
        // to the same default.
        response.menuType = SystemGroupMenuItemEnum.fromInt(getInteger(parser, "mt", 1))
            ?: SystemGroupMenuItemEnum.fromInt(1)!!
    }
}
