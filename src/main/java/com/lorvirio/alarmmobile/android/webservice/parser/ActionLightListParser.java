/*
 * Parses a list of light actions by handing each list item element to a fresh ActionLightParser.
 * The item element name defaults to "alidi" and can be replaced through the second constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionLightListParser extends ArrayListParser<ActionLight>
{
    private String mListElementName = "alidi";

    public ActionLightListParser()
    {
    }

    public ActionLightListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected ActionLight doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new parser is made for each item, so no state carries from one light to the next.
        ActionLightParser actionLightParser = new ActionLightParser();
        return actionLightParser.parse(parser);
    }
}
