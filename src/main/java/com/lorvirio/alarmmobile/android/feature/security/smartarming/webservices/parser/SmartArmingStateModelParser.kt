/*
 * Builds a smart arming state from the attributes of the current XML element. Each attribute is
 * read with a fallback equal to the model's own default.
 */
package com.lorvirio.alarmmobile.android.feature.security.smartarming.webservices.parser

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.security.smartarming.webservices.response.SmartArmingStateModel
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the "sasm" element of an arming state item.
 */
class SmartArmingStateModelParser : BaseParser<SmartArmingStateModel>() {
    override fun doParse(parser: XmlPullParser): SmartArmingStateModel {
        // Attributes t, ei, ssa and fe fill the title, icon, show flag and enabled flag in
        // constructor order; the icon's fallback is NOT_SET's number, which fromInt turns back
        // into an enum value.
        return SmartArmingStateModel(
                getString(parser, "t", ""),
                BackendImagesEnum.fromInt(getInteger(parser, "ei", BackendImagesEnum.NOT_SET.value)),
                getBoolean(parser, "ssa", false),
                getBoolean(parser, "fe", false))
    }
}
