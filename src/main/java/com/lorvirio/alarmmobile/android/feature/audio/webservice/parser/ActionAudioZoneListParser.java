/*
 * Collects ActionAudioZone entries into a list through ArrayListParser. List items are matched by
 * an element name that defaults to "aazdi" or is given by the caller. Each matched element is
 * handed to a new ActionAudioZoneItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionAudioZoneListParser extends ArrayListParser<ActionAudioZone>
{
    private String mListElementName;

    public ActionAudioZoneListParser()
    {
        mListElementName = "aazdi";
    }

    public ActionAudioZoneListParser(final String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected ActionAudioZone doParseListElement(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final ActionAudioZoneItemParser parserItem = new ActionAudioZoneItemParser();
        // doParse is called directly rather than parse. The protected method is reachable here
        // because both classes share this package.
        return parserItem.doParse(parser);
    }
}
