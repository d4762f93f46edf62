/*
 * Builds a DeviceItem from one device element. doParse reads the identifying attributes first,
 * then reads the nested device type codes into a list of integers.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceItemParser extends BaseParser<DeviceItem> {

    protected DeviceItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        DeviceItem response = new DeviceItem();

        // Attributes are read before the nested list parse because XmlPullParser exposes
        // attributes only while it is positioned on the start tag.
        parseAttributes(response, parser);
        response.setDeviceTypes(new DeviceTypesListParser().parse(parser));

        return response;
    }

    protected void parseAttributes(DeviceItem item, XmlPullParser parser) {
        // did, dp and dt are required: a missing one gives null, and Integer.parseInt then throws
        // NumberFormatException; dd may be stored as null.
        item.setDeviceId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        item.setDeviceDescription(parser.getAttributeValue(null, "dd"));
        item.setDevicePartition(Integer.parseInt(parser.getAttributeValue(null, "dp")));
        item.setDeviceType(Integer.parseInt(parser.getAttributeValue(null, "dt")));
    }
}
