/*
 * Builds one cancelable alarm device from the current element's attributes, reading only the
 * device name.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarmDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmDeviceItemParser extends BaseParser<CancelableAlarmDevice> {

    @Override
    protected CancelableAlarmDevice doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        CancelableAlarmDevice cancelableAlarmDevice = new CancelableAlarmDevice();

        // Only attributes are read here; child elements are not examined.
        parseAttributes(cancelableAlarmDevice, xmlParser);

        return cancelableAlarmDevice;
    }

    protected void parseAttributes(CancelableAlarmDevice cancelableAlarmDeviceItem, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        // An element without a dn attribute gives an empty name rather than null.
        cancelableAlarmDeviceItem.setDeviceName(getString(xmlParser, "dn", ""));
    }
}
