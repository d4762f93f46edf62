/*
 * Parses "czi" elements into a list of AudioZoneItem. The same name is passed to each
 * AudioZoneItemParser so it can find the zone's attribute-bearing tag. Unlike the controller list
 * parser, it offers no constructor for a different element name.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioZoneItemListParser extends ArrayListParser<AudioZoneItem>
{
    /**
     * Set only by the no-argument constructor and read by both overrides, so the list item name
     * and the item parser's target tag always agree.
     */
    private String mListElementName;

    public AudioZoneItemListParser()
    {
        mListElementName = "czi";
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected AudioZoneItem doParseListElement(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        // A new item parser per element keeps each zone's parse independent of the previous one.
        final AudioZoneItemParser parserItem = new AudioZoneItemParser(mListElementName);
        return parserItem.parse(parser);
    }
}
