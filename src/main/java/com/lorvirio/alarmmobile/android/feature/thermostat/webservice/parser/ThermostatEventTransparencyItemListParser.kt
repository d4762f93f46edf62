/*
 * Parses a list of event transparency items by handing each list element to a
 * ThermostatEventTransparencyItemParser. It passes that parser the same element name, so the
 * parser knows which tag carries the item's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parser for thermostat transparency Item list xml element
 */

class ThermostatEventTransparencyItemListParser : ArrayListParser<ThermostatEventTransparencyItem>() {


    override fun doParseListElement(parser: XmlPullParser?): ThermostatEventTransparencyItem {
        return ThermostatEventTransparencyItemParser(getListElementName()).parse(parser)
    }

    override fun getListElementName(): String {
        return "eti"
    }
}
