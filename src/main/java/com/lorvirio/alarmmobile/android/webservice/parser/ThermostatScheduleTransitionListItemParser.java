/*
 * Builds one schedule transition from the attributes of the current XML element and reads no child
 * elements. doParse creates an empty item and fills it in parseAttributes, which reads six
 * attributes at the parser's current position. ThermostatScheduleTransitionListParser calls it
 * once per "tsti" element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatScheduleTransitionListItemParser extends BaseParser<ThermostatScheduleTransitionItem> {

    @Override
    protected ThermostatScheduleTransitionItem doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ThermostatScheduleTransitionItem transitionItem = new ThermostatScheduleTransitionItem();
        parseAttributes(transitionItem, parser);

        return transitionItem;
    }

    protected void parseAttributes(ThermostatScheduleTransitionItem item, XmlPullParser parser) {
        // Five of the six attributes are required. XmlPullParser returns null for an absent
        // attribute, and Integer.parseInt(null) throws NumberFormatException while
        // Float.parseFloat(null) throws NullPointerException. So a missing "dow", "et", "spcd",
        // "spt" or "cl" aborts the whole item instead of leaving a field unset.
        item.setDayOfWeek(Integer.parseInt(parser.getAttributeValue(null, "dow")));

        item.setEndTime(Integer.parseInt(parser.getAttributeValue(null, "et")));
        
        item.setSetpointConvertedDecimal(Float.parseFloat(parser.getAttributeValue(null, "spcd")));
        
        item.setSetpointType(Integer.parseInt(parser.getAttributeValue(null, "spt")));
        
        // A missing "rtsids" is stored as an empty list rather than as the text "null".
        item.setRemoteTemperatureSensorIds(getAttributeValue(parser, null, "rtsids", ""));
        
        item.setComboLogic(Integer.parseInt(parser.getAttributeValue(null, "cl")));
    }
}
