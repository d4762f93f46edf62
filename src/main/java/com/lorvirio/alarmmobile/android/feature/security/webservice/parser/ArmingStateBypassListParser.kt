/*
 * Parses a list of ArmingStateBypass items: each element named "asb" is handed to its own new
 * ArmingStateBypassParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateBypass
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class ArmingStateBypassListParser : ArrayListParser<ArmingStateBypass>() {
    override fun doParseListElement(parser: XmlPullParser): ArmingStateBypass {
        return ArmingStateBypassParser().parse(parser);
    }

    override fun getListElementName(): String = "asb"
}
