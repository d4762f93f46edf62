/*
 * Collects PushGeoDevice objects from list entries named pgd. Each entry goes to a new
 * PushGeoDeviceItemParser, which walks the entry's whole subtree rather than only its start tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushGeoDeviceItemListParser extends ArrayListParser<PushGeoDevice>
{
    @Override
    protected PushGeoDevice doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return new PushGeoDeviceItemParser().parse(in);
    }

    @Override
    protected String getListElementName() {
        return "pgd";
    }
}
