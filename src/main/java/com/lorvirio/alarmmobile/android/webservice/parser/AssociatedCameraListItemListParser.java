/*
 * Parses a list of associated camera items. Each "aci" element is handed to a new
 * SVRAssociatedCameraListItemParser, and the parsed items are gathered by ArrayListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssociatedCameraListItemListParser extends ArrayListParser<SVRAssociatedCameraListItem>
{
    @Override
    protected SVRAssociatedCameraListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser is made for each element, so nothing carries over between cameras.
        SVRAssociatedCameraListItemParser associatedCameraListItemParser = new SVRAssociatedCameraListItemParser();

        return associatedCameraListItemParser.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "aci";
    }
}
