/*
 * Turns a sequence of "tsti" elements into a list of schedule transitions, handing each element to
 * a new ThermostatScheduleTransitionListItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatScheduleTransitionListParser extends
        ArrayListParser<ThermostatScheduleTransitionItem> {

    @Override
    protected ThermostatScheduleTransitionItem doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A fresh item parser per element means no instance state carries over from one list entry
        // to the next.
        return new ThermostatScheduleTransitionListItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "tsti";
    }
}
