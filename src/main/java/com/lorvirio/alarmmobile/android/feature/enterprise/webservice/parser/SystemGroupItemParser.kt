/*
 * Turns the current sg element into a SystemGroup by reading only its attributes: gid becomes
 * groupId with a -1 fallback, and gd and sucids become the description and unit customer ids, each
 * with an empty-string fallback.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroup
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class SystemGroupItemParser : BaseParser<SystemGroup>() {

    override fun doParse(parser: XmlPullParser): SystemGroup {
        val response = SystemGroup()

        parseAttributes(response, parser)

        return response
    }

    protected fun parseAttributes(response: SystemGroup, parser: XmlPullParser) {
        response.groupId = getInteger(parser, "gid", -1)
        response.groupDescription = getString(parser, "gd", "")
        response.unitCustomerIds = getString(parser, "sucids", "")
    }
}
