/*
 * Parses a list of continuous recording devices. It names crdli as the element for each list entry
 * and gives every entry to a new ContinuousRecordingDeviceParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingDeviceListParser extends ArrayListParser<ContinuousRecordingDevice>
{
    @Override
    protected ContinuousRecordingDevice doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh parser per entry; that parser keeps all of its state in locals, so nothing
        // carries over between devices.
        return new ContinuousRecordingDeviceParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "crdli";
    }
}
