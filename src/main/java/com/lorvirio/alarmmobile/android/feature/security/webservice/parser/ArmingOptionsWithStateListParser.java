/*
 * Builds a list of ArmingOptionWithState objects from XML by extending ArrayListParser, which is
 * told that the list element name is aows.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingOptionsWithStateListParser extends ArrayListParser<ArmingOptionWithState>
{
    @Override
    protected ArmingOptionWithState doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh item parser is created for each element, so no parser state is carried from one
        // item to the next.
        return new ArmingOptionWithStateItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "aows";
    }
}
