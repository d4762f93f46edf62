/*
 * Reads one PushGeoDevice by walking from the current start tag to its matching end tag. The
 * device name, id and type are taken from any pgd start tag met along the way.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushGeoDeviceItemParser extends BaseParser<PushGeoDevice> {
    @Override
    protected PushGeoDevice doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        PushGeoDevice pushGeoDevice = new PushGeoDevice();
        // This is the depth of the entry element. Its matching end tag reports the same depth,
        // while end tags of children are deeper. For example, with the entry at depth 3, a child
        // closing at depth 4 is passed over, and the loop returns at depth 3.
        final int outerDepth = in.getDepth();

        while (true) {
            final int eventType = in.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                if (in.getName().equals("pgd")) {
                    parseAttributes(pushGeoDevice, in);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (in.getDepth() == outerDepth)
                    return pushGeoDevice;
            }

            // nextTag skips whitespace but throws XmlPullParserException on any other text, so
            // entries must contain only elements.
            in.nextTag();
        }
    }

    protected void parseAttributes(PushGeoDevice pushGeoDevice, XmlPullParser in) {
        pushGeoDevice.setDeviceName(getString(in, "dn", ""));
        pushGeoDevice.setDeviceId(getString(in, "di", ""));
        pushGeoDevice.setDeviceType(getInteger(in, "dt", -1));
    }
}
