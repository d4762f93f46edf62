/*
 * Builds EnterpriseProperties from an XML pull stream. doParse walks tags from the starting depth:
 * it copies the attributes of an ep element and hands sgmil and sgl children to their list
 * parsers. When it reaches the end tag at the starting depth, it returns the result.
 * parseAttributes passes fallback values of an empty string, false and -1.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class EnterprisePropertiesParser : BaseParser<EnterpriseProperties>() {

    override fun doParse(parser: XmlPullParser): EnterpriseProperties {
        val response = EnterpriseProperties()

        // The loop returns only on an END_TAG back at this depth, so end tags of nested elements
        // are stepped past.
        val entryDepth = parser.depth
        while (true) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "ep" -> parseAttributes(response, parser)
                    "sgmil" -> response.systemGroupMenuItems = SystemGroupMenuListParser().parse(parser)
                    "sgl" -> response.systemGroups = SystemGroupListParser().parse(parser)
                }
                XmlPullParser.END_TAG -> if (parser.depth == entryDepth) {
                    return response
                }
            }
            // Unknown start tags are stepped into rather than skipped, so their children are still
            // matched by name.
            parser.nextTag()
        }
    }

    protected fun parseAttributes(response: EnterpriseProperties, parser: XmlPullParser) {
        response.standaloneUnitCustomerIds = getString(parser, "saucids", "")
        response.isDefaultUnitInSystemGroup = getBoolean(parser, "iduisg", false)
        response.selectedSystemGroupId = getInteger(parser, "ssgi", -1)
    }
}
