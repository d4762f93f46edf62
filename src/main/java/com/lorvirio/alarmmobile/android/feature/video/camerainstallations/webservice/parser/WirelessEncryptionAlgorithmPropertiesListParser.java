/*
 * Collects elements with a caller-chosen name into WirelessEncryptionAlgorithmProperties objects,
 * using a new WirelessEncryptionAlgorithmPropertiesParser for each element.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionAlgorithmPropertiesListParser extends ArrayListParser<WirelessEncryptionAlgorithmProperties>
{
    /**
     * Only the base class sees this name, because the item parser reads the attributes of whatever
     * element it is handed. A wrong name therefore changes which elements are picked up, not how
     * each one is read.
     */
    private String mListElementName;

    public WirelessEncryptionAlgorithmPropertiesListParser(String listElementName)
    {
        mListElementName = listElementName;
    }
    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected WirelessEncryptionAlgorithmProperties doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WirelessEncryptionAlgorithmPropertiesParser parser_ = new WirelessEncryptionAlgorithmPropertiesParser();
        return parser_.parse(parser);
    }
}
