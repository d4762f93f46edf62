/*
 * Reads one thermostat action by walking the current element's subtree. A start tag with the root
 * name given at construction supplies the common action attributes, and a "vil" child is parsed
 * into the thermostat's value item list. The walk stops at the end tag found at the entry depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatParser extends BaseActionParser<ActionThermostat>
{
    /**
     * Must equal the item element name used by the caller's list, or the attributes are never
     * read.
     */
    private String mRootName;

    public ActionThermostatParser(String rootName)
    {
        mRootName = rootName;
    }

    @Override
    protected ActionThermostat doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActionThermostat thermostat = new ActionThermostat();

        int event;
        int targetDepth = parser.getDepth();

        while (true)
        {
            event = parser.getEventType();

            if (event == XmlPullParser.START_TAG)
            {
                String name = parser.getName();

                if (name.equals(mRootName))
                {
                    parseAttributes(thermostat, parser);
                }
                else
                {
                    // Only "vil" is handled; other child names are passed over, and the loop moves
                    // on to the next tag, including the tags inside them.
                    switch (name)
                    {
                        case "vil":
                            ActionThermostatValueItemListParser valueItemListParser = new ActionThermostatValueItemListParser();
                            thermostat.setValueItemList(valueItemListParser.parse(parser));
                            break;
                    }
                }

            }
            else if (event == XmlPullParser.END_TAG)
            {
                // end tag, return! (if it's our end tag) ---------------------
                if (parser.getDepth() == targetDepth)
                {
                    return thermostat;
                }
            }

            parser.nextTag();
        }
    }

    @Override
    protected void parseAttributes(ActionThermostat actionThermostat, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Thermostats read no attributes beyond the shared ones; this override only delegates.
        super.parseAttributes(actionThermostat, parser);
    }
}
