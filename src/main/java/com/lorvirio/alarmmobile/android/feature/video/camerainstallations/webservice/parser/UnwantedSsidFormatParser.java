/*
 * Returns the "sf" attribute of the current element as a string, or the empty string when it is
 * absent; child elements are not examined.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnwantedSsidFormatParser extends BaseParser<String>
{
    @Override
    protected String doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return getString(parser, "sf", "");
    }
}
