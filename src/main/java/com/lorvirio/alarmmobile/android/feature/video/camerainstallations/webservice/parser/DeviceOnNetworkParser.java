package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.DeviceOnNetwork;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns the current element into a DeviceOnNetwork using only its attributes; child elements are
 * not read.
 */
public class DeviceOnNetworkParser extends BaseParser<DeviceOnNetwork> {

    @Override
    protected DeviceOnNetwork doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        DeviceOnNetwork deviceOnNetwork = new DeviceOnNetwork();
        parseAttributes(deviceOnNetwork, xmlPullParser);

        return deviceOnNetwork;
    }

    /**
     * Only the device name under "dn" is read, with "" as its fallback.
     */
    protected void parseAttributes(DeviceOnNetwork deviceOnNetwork, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        deviceOnNetwork.setDeviceName(getString(xmlPullParser, "dn", ""));
    }
}
