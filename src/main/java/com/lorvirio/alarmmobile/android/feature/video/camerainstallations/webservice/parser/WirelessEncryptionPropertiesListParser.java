/*
 * Turns list elements with a caller-chosen name into WirelessEncryptionProperties objects, each
 * read by a new WirelessEncryptionPropertiesParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionPropertiesListParser extends ArrayListParser<WirelessEncryptionProperties>
{
    /**
     * The caller supplies this name and it is used only by getListElementName. The item parser is
     * never told it and reads whichever element the base class hands over.
     */
    private String mListElementName;

    public WirelessEncryptionPropertiesListParser(String listElementName)
    {
        mListElementName = listElementName;
    }
    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected WirelessEncryptionProperties doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WirelessEncryptionPropertiesParser parser_ = new WirelessEncryptionPropertiesParser();
        return parser_.parse(parser);
    }
}
