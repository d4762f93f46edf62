/*
 * Reads one thermostat value item entirely from the current element's attributes: its values
 * string, enabled flag and value type.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatValueItemParser extends BaseParser<ThermostatActionValueItem>
{
    @Override
    protected ThermostatActionValueItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ThermostatActionValueItem thermostatActionValueItem = new ThermostatActionValueItem();
        parseAttributes(thermostatActionValueItem, parser);
        return thermostatActionValueItem;
    }

    protected void parseAttributes(ThermostatActionValueItem thermostatActionValueItem, XmlPullParser parser)
    {
        thermostatActionValueItem.setValues(getAttributeValue(parser, null, "val", ""));
        // Boolean.parseBoolean yields true only for "true", ignoring case, so any other text gives
        // false. A missing "vt" gives type -1, while a non-numeric one makes Integer.parseInt
        // throw.
        thermostatActionValueItem.setEnabled(Boolean.parseBoolean(getAttributeValue(parser, null, "e", false)));
        thermostatActionValueItem.setType(Integer.parseInt(getAttributeValue(parser, null, "vt", -1)));
    }
}
