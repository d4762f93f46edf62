/*
 * Builds one ThermostatEventTransparencyItem from XML. doParse walks tags from the current
 * position and reads the item's attributes from the list element tag and its opt-out modes from a
 * nested integer list. It stops at the end tag at its starting depth. parseAttributes copies each
 * attribute into the item, using a default when the attribute is missing.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem
import com.lorvirio.alarmmobile.android.webservice.parser.IntegerListParser
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Basic parser for thermostat transparency Item xml element
 */

class ThermostatEventTransparencyItemParser(private val listElementName: String):BaseParser<ThermostatEventTransparencyItem>(){

    override fun doParse(parser: XmlPullParser): ThermostatEventTransparencyItem {

        val eventTransparencyItem = ThermostatEventTransparencyItem()

        // Remembering the starting depth lets the loop stop at the item's own closing tag and not
        // at the closing tag of a nested element such as the opt-out list.
        val initialDepth = parser.depth

        do{
            if (parser.eventType == XmlPullParser.START_TAG) {
                val elementName = parser.name

                when (elementName) {
                    listElementName -> {
                        parseAttributes(eventTransparencyItem, parser)
                    }
                    "cmoo" ->{

                        val intParser = IntegerListParser("cmooi")
                        // The integer list parser reads the nested "cmooi" values. Start tags with
                        // other names are passed over without being read.
                        eventTransparencyItem.confirmModeOptOuts = intParser.parse(parser)
                    }

                }

            }
            // This check runs before advancing, so the parser is left on the item's closing tag
            // for the caller.
            if (parser.eventType == XmlPullParser.END_TAG && parser.depth == initialDepth) {
                break
            }
        }while (parser.nextTag() != XmlPullParser.END_DOCUMENT)

        return eventTransparencyItem
    }

    protected fun parseAttributes(eventTransparencyItem: ThermostatEventTransparencyItem, parser: XmlPullParser?) {
        parser?.let {

            // Missing attributes fall back to -1 for the device id, NOT_SET for the icon, empty
            // strings for the three texts and false for both setpoint confirmation flags.
            eventTransparencyItem.deviceId = getInteger(parser, "did", -1)
            eventTransparencyItem.icon = BackendImagesEnum.fromInt(getInteger(parser, "icn", BackendImagesEnum.NOT_SET.value))
            eventTransparencyItem.shortEventDescriptionText = getString(parser, "sdecs", "")
            eventTransparencyItem.eventDescriptionText = getString(parser, "edesc", "")
            eventTransparencyItem.optOutConfirmationText = getString(parser, "ooc", "")
            eventTransparencyItem.confirmationSetpointUpAction = getBoolean(parser, "csua", false)
            eventTransparencyItem.confirmationSetpointDownAction = getBoolean(parser, "csda", false)
        }
    }

}
