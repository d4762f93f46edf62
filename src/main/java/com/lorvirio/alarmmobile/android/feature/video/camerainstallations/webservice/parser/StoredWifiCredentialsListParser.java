/*
 * Collects "swci" elements into StoredWifiCredentials objects, parsing each with its own
 * StoredWifiCredentialsParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StoredWifiCredentialsListParser extends ArrayListParser<StoredWifiCredentials>
{
    private String mListElementName;

    public StoredWifiCredentialsListParser()
    {
        // The name is fixed here; most of the other list parsers take it from their constructor.
        mListElementName = "swci";
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected StoredWifiCredentials doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Passing the same name lets the item parser take attributes from the "swci" tag and still
        // descend into its "donl" child list.
        StoredWifiCredentialsParser parser_ = new StoredWifiCredentialsParser(mListElementName);
        return parser_.parse(parser);
    }
}
