/*
 * Parses a thermostat's value item list, giving each "vi" element to a new
 * ActionThermostatValueItemParser and collecting the results through ArrayListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatValueItemListParser extends ArrayListParser<ThermostatActionValueItem>
{
    @Override
    protected ThermostatActionValueItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each element gets a new parser; the item parser reads only attributes, not children.
        ActionThermostatValueItemParser actionThermostatValueItemParser = new ActionThermostatValueItemParser();
        return actionThermostatValueItemParser.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "vi";
    }
}
