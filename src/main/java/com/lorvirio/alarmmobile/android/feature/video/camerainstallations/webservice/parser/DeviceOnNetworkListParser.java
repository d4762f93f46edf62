package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.DeviceOnNetwork;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a list of "doni" elements, handing each one to a fresh DeviceOnNetworkParser that returns
 * a DeviceOnNetwork.
 */
public class DeviceOnNetworkListParser extends ArrayListParser<DeviceOnNetwork> {

    private String mListElementName = "doni";

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected DeviceOnNetwork doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // A new parser is made for each element, so no state carries over between entries.
        return new DeviceOnNetworkParser().parse(xmlPullParser);
    }
}
