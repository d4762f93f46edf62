/*
 * Builds a list of ArmingStateWithInvalidArmingOptions objects by extending ArrayListParser with
 * the element name aswio. Each element is handed to ArmingStateWithInvalidOptionsParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithInvalidOptionsListParser extends ArrayListParser<ArmingStateWithInvalidArmingOptions>
{
    @Override
    protected ArmingStateWithInvalidArmingOptions doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // This goes through parse on the item parser, whereas the valid-options list parser calls
        // doParse directly.
        return new ArmingStateWithInvalidOptionsParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "aswio";
    }
}
