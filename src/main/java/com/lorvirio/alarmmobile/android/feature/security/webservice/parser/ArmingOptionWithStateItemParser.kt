/*
 * Builds one ArmingOptionWithState from the current XML item by reading two values: "ao", mapped
 * through ArmingOptionEnum, and "is", read as the selected flag.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class ArmingOptionWithStateItemParser : BaseParser<ArmingOptionWithState>() {

    override fun doParse(parser: XmlPullParser): ArmingOptionWithState {
        // The object starts empty, and parseAttributes fills it from the parser's current
        // position.
        val parsedObj : ArmingOptionWithState = ArmingOptionWithState()

        parseAttributes(parsedObj,parser)

        return parsedObj;
    }

    protected fun parseAttributes(parsedItem: ArmingOptionWithState?, parser: XmlPullParser) {
        // A missing "ao" value falls back to BYPASS's own number, so an item without it becomes a
        // bypass option.
        parsedItem?.apply{
            armingOptionEnum = ArmingOptionEnum.fromInt(getInteger(parser, "ao", ArmingOptionEnum.BYPASS.value))
        }

        // A missing "is" value leaves the option unselected.
        parsedItem?.apply{
            isSelected = getBoolean(parser, "is", false)
        }
    }

}
