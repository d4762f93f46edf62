/*
 * Turns each "imgp" list element into an InstallMethodsGroupProperties by passing it to
 * InstallMethodsGroupPropertiesParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallMethodsGroupProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstallMethodsGroupPropertiesListParser extends ArrayListParser<InstallMethodsGroupProperties>
{
    @Override
    protected String getListElementName()
    {
        return "imgp";
    }

    @Override
    protected InstallMethodsGroupProperties doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser is built for every list element, so no state carries over from one
        // item to the next.
        InstallMethodsGroupPropertiesParser parser_ = new InstallMethodsGroupPropertiesParser();
        return parser_.parse(parser);
    }
}
