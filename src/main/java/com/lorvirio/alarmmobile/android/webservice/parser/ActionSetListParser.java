/*
 * Parses a list of action sets. Each list item is an "actn" element handed to a new
 * ActionSetParser, which reads that element's attributes and its nested device lists.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionSetListParser extends ArrayListParser<ActionSet>
{
    @Override
    protected ActionSet doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActionSetParser actionSetParser = new ActionSetParser();
        return actionSetParser.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "actn";
    }
}
