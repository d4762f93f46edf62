/*
 * Collects InvalidArmingOption entries by extending SetParser with the element name iao. Each
 * element goes to InvalidArmingOptionParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.webservice.parser.SetParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvalidArmingOptionListParser extends SetParser<InvalidArmingOption>
{
    @Override
    protected InvalidArmingOption doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser is created for every iao element.
        return new InvalidArmingOptionParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "iao"; 
    }
}
