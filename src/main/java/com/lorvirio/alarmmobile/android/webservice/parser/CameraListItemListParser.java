/*
 * Parses a list of camera items whose element name is set by the caller, or "cli" by default. Each
 * list element goes to a new CameraListItemParser given the same name, so that parser takes the
 * element as its own root and reads its attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListItemListParser extends ArrayListParser<CameraListItem>
{
    private String elementName;

    public CameraListItemListParser(String elementName)
    {
        this.elementName = elementName;
    }

    public CameraListItemListParser()
    {
        // The no-argument form is the one CameraListResponseParser uses for its "cl" child.
        this.elementName = "cli";
    }

    @Override
    protected String getListElementName()
    {
        return elementName;
    }

    @Override
    protected CameraListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CameraListItemParser parserObj = new CameraListItemParser(elementName);
        return parserObj.parse(parser);
    }
}
