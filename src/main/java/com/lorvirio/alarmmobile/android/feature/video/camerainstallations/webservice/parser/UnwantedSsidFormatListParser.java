/*
 * Produces a list of plain strings, one per "usfi" element, each taken from that element's "sf"
 * attribute by UnwantedSsidFormatParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnwantedSsidFormatListParser extends ArrayListParser<String>
{
    @Override
    protected String doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        UnwantedSsidFormatParser parser_ = new UnwantedSsidFormatParser();
        return parser_.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        // This is the element name the base class is given for list items; which attribute is read
        // from them is fixed in UnwantedSsidFormatParser.
        return "usfi";
    }
}
