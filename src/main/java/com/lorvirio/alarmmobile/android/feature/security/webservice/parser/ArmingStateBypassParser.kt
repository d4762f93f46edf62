/*
 * Turns one XML item into an ArmingStateBypass from two values: the arming state code "as" and the
 * bypass flag "isb".
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateBypass
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class ArmingStateBypassParser : BaseParser<ArmingStateBypass>() {
    override fun doParse(parser: XmlPullParser): ArmingStateBypass {
        // If "as" is absent, 0 is passed to ArmingStateEnum.fromInt, and a missing "isb" reads as
        // false.
        return ArmingStateBypass(
                ArmingStateEnum.fromInt(getInteger(parser, "as", 0)),
                getBoolean(parser, "isb", false));
    }
}
