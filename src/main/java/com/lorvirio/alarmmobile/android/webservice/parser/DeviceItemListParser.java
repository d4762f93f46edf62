/*
 * Reads a device list: each "dev" element becomes one DeviceItem through a new DeviceItemParser,
 * which also reads that device's nested list of type codes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceItemListParser extends ArrayListParser<DeviceItem> {

    protected DeviceItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeviceItemParser().parse(parser);
    }

    protected String getListElementName() {
        return "dev";
    }
}
