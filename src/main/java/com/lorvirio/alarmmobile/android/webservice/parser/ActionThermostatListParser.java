/*
 * Parses a list of thermostat actions. Each item element, "atdi" by default or the name given to
 * the constructor, goes to a new ActionThermostatParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatListParser extends ArrayListParser<ActionThermostat>
{
    private String mListElementName = "atdi";

    public ActionThermostatListParser()
    {
    }

    public ActionThermostatListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected ActionThermostat doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The item name is passed on because the thermostat parser reads attributes only from a
        // start tag with exactly that name.
        ActionThermostatParser actionThermostatParser = new ActionThermostatParser(mListElementName);
        return actionThermostatParser.parse(parser);
    }
}
