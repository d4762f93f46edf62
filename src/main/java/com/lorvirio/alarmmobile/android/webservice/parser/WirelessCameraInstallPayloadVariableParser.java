/*
 * Builds a WirelessCameraInstallPayloadVariable from the XML element the pull parser is positioned
 * on, stepping tag by tag until that element's own end tag. A start tag with the configured
 * list-item name goes to the parseAttributes hook. An "fteml" child is handed to a nested
 * FlagToEnumMappingListParser for "ftem" items, and its result is stored on the response.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallPayloadVariable;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallPayloadVariableParser extends BaseParser<WirelessCameraInstallPayloadVariable>
{
    private String mListItemName;

    public WirelessCameraInstallPayloadVariableParser(String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected WirelessCameraInstallPayloadVariable doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WirelessCameraInstallPayloadVariable response = new WirelessCameraInstallPayloadVariable();

        // This is the depth of the starting element. Only an END_TAG at this same depth ends the
        // loop, so end tags of nested children don't stop parsing early.
        int level = parser.getDepth();

        while (true)
        {
            int event = parser.getEventType();

            if (event == XmlPullParser.START_TAG)
            {
                String name = parser.getName();

                if (name.equals(mListItemName))
                {
                      parseAttributes(response, parser);
                }
                else switch (name)
                {
                    case "fteml":
                        // The parser is passed on, still at the fteml start tag, to a nested
                        // parser for "ftem" items, and the list it returns is set on the response.
                        FlagToEnumMappingListParser flagToEnumParser = new FlagToEnumMappingListParser("ftem");
                        response.setFlagToEnumMappingList(flagToEnumParser.parse(parser));
                        break;
                }
            }
            else if (event == XmlPullParser.END_TAG && parser.getDepth() == level)
            {
                return response;
            }

            // nextTag skips whitespace-only text and throws on any other content, so the element
            // is expected to hold only child elements.
            parser.nextTag();
        }
    }

    /**
     * Hook for reading the list-item tag's attributes. It does nothing here, so the response gets
     * only the mapping list unless a subclass overrides it.
     */
    protected void parseAttributes(WirelessCameraInstallPayloadVariable responseItem, XmlPullParser parser)
    {
        // not currently needed
    }
}
