package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

/**
 * Converts a collection of ambient care receiver items in the receiver list to an [ArrayList] of
 * [AmbientCareReceiverItem].
 */
class AmbientCareReceiverListParser : ArrayListParser<AmbientCareReceiverItem>() {
    /**
     * A new item parser is used for every list element.
     */
    override fun doParseListElement(parser: XmlPullParser): AmbientCareReceiverItem {
        return AmbientCareReceiverItemParser().parse(parser)
    }

    /**
     * Only child elements with this tag are parsed as list items.
     */
    override fun getListElementName(): String {
        return "acr"
    }
}
