/*
 * Reads a list of cancelable alarm devices, treating each da element as one entry and handing it
 * to the device item parser.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarmDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmDevicesListParser extends ArrayListParser<CancelableAlarmDevice> {
    @Override
    protected String getListElementName() {
        return "da";
    }

    @Override
    protected CancelableAlarmDevice doParseListElement(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // A fresh item parser per element carries no state between entries.
        CancelableAlarmDeviceItemParser cancelableAlarmDeviceItemParser = new CancelableAlarmDeviceItemParser();
        return cancelableAlarmDeviceItemParser.parse(xmlParser);
    }
}
