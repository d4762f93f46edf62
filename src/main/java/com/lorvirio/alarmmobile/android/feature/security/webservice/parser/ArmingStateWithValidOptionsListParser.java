/*
 * Builds a list of ArmingStateWithValidArmingOptions objects by extending ArrayListParser with the
 * element name aswvo. Each element is delegated to ArmingStateWithValidOptionsParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithValidOptionsListParser extends ArrayListParser<ArmingStateWithValidArmingOptions>
{
    @Override
    protected ArmingStateWithValidArmingOptions doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // This calls doParse directly, while the other list parsers in this package call parse on
        // their item parsers.
        return new ArmingStateWithValidOptionsParser().doParse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "aswvo";
    }
}
